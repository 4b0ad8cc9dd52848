package com.bridevik.calendar.calendar;

/**
 * What a new calendar frame starts from: the template, the year and the holiday file of that
 * year.
 */
public class NewCalInfo
{
    String fTemplateName = null;
    int fYear = new java.util.GregorianCalendar().get(java.util.Calendar.YEAR) + 1;
    String fYearFile1 = null;

    public NewCalInfo()
    {
    }

    public String getTemplateName()
    {
        return fTemplateName;
    }

    public void setTemplateName(String templateName)
    {
        fTemplateName = templateName;
    }

    public int getYear()
    {
        return fYear;
    }

    public void setYear(int year)
    {
        fYear = year;
    }

    public String getYearFile1()
    {
        return fYearFile1 != null ? fYearFile1 : "Y" + fYear + ".txt";
    }

    public void setYearFile1(String yearFile1)
    {
        fYearFile1 = yearFile1;
    }
}
