/*
 * Turns a Gregorian date into a Hebrew day, month and year as strings. getSecondaryDate converts
 * the date to a Julian day number, and jd_to_hebrew finds year and month by repeated calls to
 * hebrew_to_jd. hebrew_to_jd rests on the new-year day from hebrew_delay_1 and hebrew_delay_2.
 * Names come from the built-in arrays or from localized lists that the first instance loads once
 * into static fields.
 */
package com.bridevik.calendar.util.calendars;

import com.dordefen.shared.util.Debug;
import com.bridevik.calendar.util.CalDataInputStream;
import com.bridevik.calendar.util.Utils;
import com.bridevik.utils.BridevikUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;

//
// Purpose : handles Jewish Dates stuff
//

public class JewishCalendar extends SecondaryCalendar {
	
	static JewishCalendar calendar=null;

	static final double HEBREW_EPOCH = 347995.5;
	public static final double GREGORIAN_EPOCH= 1721425.5;
	public static String[] daysNames = {"1","2","3","4","5","6","7","8","9","10","11","12","13","14","15","16","17","18","19","20","21","22","23","24","25","26","27","28","29","30","31","32","33"};
	/**
	 * Month 1 is Nissan and 13 is Adar B; the year begins at month 7.
	 */
	public static String[] monthNames = {"Nissan","Iyar","Sivan","Tamuz","Av","Elul","Tisrai","Hesvan","Kislev","Tevet","Shvat","Adar A","Adar B"};
	char[] sofiyot = {(char)1498,(char)1501,(char)1503,(char)1507,(char)1509};
	char[] alefbet = {(char)1488,(char)1489,(char)1490,(char)1491,(char)1492,(char)1493,(char)1494,(char)1495,(char)1496,(char)1497,(char)1499,(char)1500,(char)1502,(char)1504,(char)1505,(char)1506,(char)1508,(char)1510,(char)1511,(char)1512,(char)1513,(char)1514};
	public static String[] lDaysNames = null;
	public static String[] lMonthNames = null;
	
	private static boolean fJNamesInitilized = false;
	
	public JewishCalendar() {
		InitJNames();
	}

	public static JewishCalendar getJewishCalendar(){
		if(calendar!=null)
			return calendar;
		calendar = new JewishCalendar();
		return calendar;
	}

	private boolean hebrew_leap(int year) {
		// For 5784, 7*5784+1 = 40489 is a multiple of 19, so that year has 13 months.
		return (7*year+1)%19 < 7 ;
	}

	private int hebrew_year_months(int year) {
		return hebrew_leap(year) ? 13 : 12;
	}

	private int hebrew_delay_1(int year) {
		int months = (int)Math.floor((235*year-234)/19.0);
		// Parts count 25920 to a day; the int product holds below 2^31 only up to about year
		// 12600.
		int parts = 12084 + 13753*months;
		int day = months*29+(int)Math.floor((double)parts/25920.0);
		if(3*(day+1)%7 < 3) day++;
		return day;
	}

	private int hebrew_delay_2(int year) {
		int last = hebrew_delay_1(year-1);
		int present = hebrew_delay_1(year);
		int next = hebrew_delay_1(year+1);
		// If this year would be 356 days the delay is 2; otherwise a 382-day previous year gives
		// 1.
		return next-present == 356 ? 2 : present-last == 382 ? 1 : 0;
	}

	private int hebrew_year_days(int year) {
		return hebrew_to_jd(year+1, 7, 1) - hebrew_to_jd(year, 7, 1);
	}

	private int hebrew_month_days(int year, int month) {
		if(month == 2 || month == 4 || month == 6 || month == 10 || month == 13)
			return 29;
		if(month == 12 && !hebrew_leap(year))
			return 29;
		// Month 8 gets 30 days only in 355- or 385-day years; month 9 drops to 29 in 353- or
		// 383-day years.
		if(month == 8 && 5 != hebrew_year_days(year)%10 )
			return 29;
		if(month == 9 && 3 == hebrew_year_days(year)%10 )
			return 29;
		return 30;
	}

	private int hebrew_to_jd(int year, int month, int day) {
		int months = hebrew_year_months(year);
		int jd = (int)(HEBREW_EPOCH + hebrew_delay_1(year) + hebrew_delay_2(year) + day + 1);
		int mon;
		// Months 1 to 6 fall after months 7 to the last, so those are all added first.
		if(month < 7) {
			for(mon = 7; mon <= months; mon++)
				jd += hebrew_month_days(year,mon);
			for(mon = 1; mon < month; mon++)
				jd += hebrew_month_days(year,mon);
		} else
			for(mon = 7; mon < month; mon++ )
				jd +=  hebrew_month_days(year,mon);
		return jd;
	}

	private int[] jd_to_hebrew(long jd) {
		jd = (long) (Math.floor(jd)+0.5);
		int count = (int)Math.floor(((jd-HEBREW_EPOCH)*98496.0)/35975351.0);
		int year = count-1;
		// Starts below an estimate from the mean year length and steps up while jd reaches the
		// next month-7 start.
		for( int i = count; jd >= hebrew_to_jd(i, 7, 1); i++ )
			year++;
		// Before month 1 the date lies in months 7 onward; the loop then advances past each month
		// whose last day is before jd.
		int first = jd < hebrew_to_jd(year, 1, 1) ? 7 : 1;
		int month = first;
		for(int i = first; jd > hebrew_to_jd(year, i, hebrew_month_days(year, i)); i++)
			month++;
		int day = (int)(jd - hebrew_to_jd(year, month, 1)) + 1;

		int[] result = new int[3];
		result[0] = day;
		result[1] = month;
		result[2] = year;
		return result;  
	}

	private boolean leap_gregorian(int year) {
		return ((year % 4) == 0) && (!(((year % 100) == 0) && ((year % 400) != 0)));
	}

	private long gregorian_to_jd(int year, int month, int day) {
		// The int cast drops the .5 of the epoch, giving a whole day number.
		return (int)( (GREGORIAN_EPOCH - 1) +
			( 365 * (year - 1) ) +
			Math.floor((year - 1.0) / 4) +
			(-Math.floor((year - 1.0) / 100.0)) +
			Math.floor((year - 1.0) / 400.0) +
			Math.floor((((367.0 * month) - 362.0) / 12.0) +
			( month <= 2 ? 0 : leap_gregorian(year) ? -1 : -2) + day));
	}

	private void InitJNames() {
		try {
			if(fJNamesInitilized == false) {
				// Set before reading, so a failed load is not retried; lMonthNames is assigned
				// only once all 13 entries are read, and getSecondaryDate uses local names only
				// when both arrays are non-null.
				fJNamesInitilized = true;
				lDaysNames = new String[32];
				FileInputStream file;
				CalDataInputStream stream;
				file = new FileInputStream(new File(new File(BridevikUtils.getDataFolder(), "dates"), "jday.txt"));
				stream = new CalDataInputStream(new BufferedInputStream(file, 65536));
				// 31 of the 32 slots are filled; days run to 30.
				for(int i = 0; i < 31; i++) {
					lDaysNames[i] = stream.readUTF();
				}
				stream.close();

				String[] readMonthNames = new String[13];
				file = new FileInputStream(new File(new File(BridevikUtils.getDataFolder(), "dates"), "jmonth.txt"));
				stream = new CalDataInputStream(new BufferedInputStream(file, 65536));
				for(int i = 0; i < 13; i++) {
					readMonthNames[i] = stream.readUTF();
				}
				stream.close();
				lMonthNames = readMonthNames;
			}
		} catch(Exception e) {
			Debug.debug(Utils.class, e);
		}
	} 


	@Override
	public String[] getSecondaryDate(int day, int month, int year, boolean useLoacalLanguage) {
		String[] result = new String[3];
		try {
			long j =  gregorian_to_jd(year,month,day);
			int[] jDate = jd_to_hebrew(j);

			String[] days = daysNames;
			String[] months = monthNames;
			if(useLoacalLanguage && lDaysNames != null && lMonthNames != null) {
				days = lDaysNames;
				months = lMonthNames;
			}
			result[0] = days[jDate[0]-1];
			
			jDate[1]--;
			if(hebrew_leap(jDate[2])){
				result[1] = months[jDate[1]%13];
			}else{
				if(jDate[1]==11){
					// A common year's month 12 is plain Adar, so only the first four characters of
					// the Adar A entry are shown.
					result[1] = months[11].substring(0,4);
				}else{
					result[1] = months[jDate[1]%12];
				}
			}

			// Only years 5401 to 5799 are written as letters, without the thousands.
			if(useLoacalLanguage && ((jDate[2] > 5400) & (jDate[2] < 5800))) {
				// write the year in Hebrew letters, with a gershayim before the last letter
				int[] letters = new int[4]; 
				int theYear = jDate[2] - 5400;
				// For 5784, 384 splits into 400, 300, 80 and 4; zero parts are skipped, yet at
				// least two letters remain, so the quote mark always has a letter after it.
				letters[0] = 400;
				letters[1] = ( theYear / 100 ) * 100;
				theYear = theYear - letters[1];
				letters[2] = ( theYear / 10 ) * 10;
				theYear = theYear - letters[2];
				letters[3] = theYear;
				StringBuilder y = new StringBuilder();
				for(int i = 0; i < letters.length; i++) {
					if(letters[i] != 0)
						y.append(convertToLetter(letters[i]));
				}
				y.insert(y.length() - 1, '"');
				
				result[2]= y.toString();
			}
			else
				result[2] =""+jDate[2];
				
		} catch(Exception e) {
			Debug.debug(Utils.class, e);
			// Any failure returns three empty strings.
			result[0] = "";
			result[1] = "";
			result[2] = "";
			
		}
		return result;
	}

	// maps 1-9, 10-90 and 100-400 to the Hebrew letter with that numeric value
	private char convertToLetter(int x)
	{
		// For 80 the index is 80/10 + 9 = 17, read as alefbet[16]; 400 reaches the last entry.
		int index;
		if(x < 10)
			index = x;
		else
			if(x < 100)
				index = x/10 + 9;
			else
				index = x/100 + 18;
			
		return alefbet[index-1];
	}
}
