/*
 * Builds Swing text fields whose documents drop any character outside a chosen set and stop
 * accepting input past an optional length limit. A CharacterFilter subclass supplies isValidChar
 * and may override lengthValid, and getDocument wraps both in a PlainDocument whose insertString
 * filters text before it is stored. The static filters are shared by every field their factory
 * methods create, but each call to getDocument makes a new document, so fields never share text.
 * Each factory method hands its filter's document to JFactory; LengthFilter is used for a
 * JTextArea instead.
 */
package com.bridevik.swing;

import com.dordefen.shared.swing.safe.JFactory;

import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public abstract class MyFilterJTextField 
{
	/**
	 * A filter that only allows imput of certain strings
	 */	
	public abstract static class CharacterFilter
	{
		/**
		 * Called once for each character of each insert, in order; returning false drops only that
		 * character, not the whole insert.
		 */
		public abstract boolean isValidChar(char c);
		/**
		 * Receives the document's length plus the characters already kept from the pending insert;
		 * the default accepts any length.
		 */
		public boolean lengthValid(int length){return true;}
		
		/**
		 * Builds a new document on every call, so one filter instance can back many fields.
		 */
		public Document getDocument()
		{
			try
			{
				Document doc = new PlainDocument(){
					// Only insertions are filtered; removals pass through unchanged. Example: with
					// the integer filter, inserting "12a3" keeps "123" and stores it at offset in
					// one call.
					public void insertString(int offset, String text, AttributeSet attr) throws BadLocationException 
					{
		               StringBuffer buff = new StringBuffer();     // We will build our acceptable input in this
		               char[] source = text.toCharArray();         // Easy access           
		               // getLength() is the length before this insert, because nothing is added
		               // until the loop ends. So the characters kept so far are added to it, and
		               // lengthValid stops the paste once the limit is reached.
		               for (int i=0;i<source.length && lengthValid(getLength()+buff.length());i++){
		                   if (isValidChar(source[i])) 
		                        buff.append(source[i]);
		               }
		
		               String s = buff.toString();                 // Create the new version of the string to add
		               if (s.length()>0) {                         // Only if there is something to add
		                    super.insertString(offset, s, attr);
		               }
					}
				};
				return doc;
			}			
			catch (Throwable e) {
				throw e;
			}				
		}	
	}
	
	public final static String kNumbers = "1234567890";
	public final static String kLettersUpperCase = "QWERTYUIOPASDFGHJKLZXCVBNM";
	public final static String kLettersLowercase = kLettersUpperCase.toLowerCase();
	/**
	 * Only ASCII letters are listed, so filters built from these strings reject accented and other
	 * non-ASCII letters.
	 */
	public final static String kLetters = kLettersUpperCase+kLettersLowercase;	
	public final static String kLetterNumbers = kNumbers+kLetters;	

	private final static CharacterFilter kLetterNumbersFilter = new CharacterFilter() {
		// indexOf returns -1 for characters not in the string: '7' is accepted, '#' is rejected.
		public boolean isValidChar(char c) {return kLetterNumbers.indexOf(c)>=0;}
	};
	
	public final static JTextField getLetterNumbers(){return getLetterNumbers("");}
	public final static JTextField getLetterNumbers(String initial_value)
	{
		return JFactory.newJTextField(kLetterNumbersFilter.getDocument(),initial_value);
	}	
	
	private final static CharacterFilter kDecimalFilter = new CharacterFilter() {
		// Each character is judged alone, so the position and count of '.' are not checked.
		public boolean isValidChar(char c) {return (kNumbers.indexOf(c)>=0 || c=='.');}
	};
	public final static JTextField getDecimal(){return getDecimal("");}
	public final static JTextField getDecimal(String initial_value)
	{
		return JFactory.newJTextField(kDecimalFilter.getDocument(),initial_value);
	}		
	
	private final static CharacterFilter kIntegerFilter = new CharacterFilter() {
		public boolean isValidChar(char c) {return kNumbers.indexOf(c)>=0;}
	};
	public final static JTextField getInteger(){return getInteger("");}
	public final static JTextField getInteger(String initial_value)
	{
		return JFactory.newJTextField(kIntegerFilter.getDocument(),initial_value);
	}		
	/**
	 * Same filtering as the single-argument version, and also sets the field's width in columns.
	 */
	public final static JTextField getInteger(String initial_value,int columns)
	{
		JTextField mi = JFactory.newJTextField(kIntegerFilter.getDocument(),initial_value);
		mi.setColumns(columns);
		return mi;
	}			

	private final static CharacterFilter kNegativeDecimalFilter = new CharacterFilter() {
		// '-' is accepted at any position, not just first.
		public boolean isValidChar(char c) {return (kNumbers.indexOf(c)>=0 || c=='.' || c=='-');}
	};
	public final static JTextField getNegativeDecimal(){return getNegativeDecimal("");}
	public final static JTextField getNegativeDecimal(String initial_value)
	{
		return JFactory.newJTextField(kNegativeDecimalFilter.getDocument(),initial_value);
	}	
	
	private final static CharacterFilter kFilenameFilter = new CharacterFilter() {
		// No path separators are allowed, so the field can hold only a bare name such as
		// "my_file-2.txt".
		public boolean isValidChar(char c) {return (kNumbers.indexOf(c)>=0 ||kLetters.indexOf(c)>=0|| c=='.' || c=='_'|| c=='-');}
	};
	public final static JTextField getFilename(){return getFilename("");}
	public final static JTextField getFilename(String initial_value)
	{
		return JFactory.newJTextField(kFilenameFilter.getDocument(),initial_value);
	}		
	
	private final static CharacterFilter kAlphaNumericFilter = new CharacterFilter() {
		public boolean isValidChar(char c) {return (kNumbers.indexOf(c)>=0 ||kLetters.indexOf(c)>=0);}
	};
	public final static JTextField getAlphaNumeric(){return getAlphaNumeric("");}
	public final static JTextField getAlphaNumeric(String initial_value)
	{
		return JFactory.newJTextField(kAlphaNumericFilter.getDocument(),initial_value);
	}		
	
	private final static CharacterFilter kYishaiFilter = new CharacterFilter() {
		// Besides letters and digits the set includes space, quotes, brackets and other
		// punctuation; the loop below is a plain linear search over it.
		String format_name_chars = kLetterNumbers+"*$%&()-_\"'[]{}+:<>,. ";
		public boolean isValidChar(char c) 
		{
			for (int i=0;i<format_name_chars.length(); i++)
			{
				if(format_name_chars.charAt(i)==c)
					return true;
			}
			return false;
		}
	};
	public final static JTextField getYishai(){return getYishai("");}
	public final static JTextField getYishai(String initial_value)
	{
		return JFactory.newJTextField(kYishaiFilter.getDocument(),initial_value);
	}			
	
		
	public	final static JTextField factoryMethod(CharacterFilter filter)
	{
		return JFactory.newJTextField(filter.getDocument());
	}
	
	/**
	 * The anonymous filter captures subset, so "ab" accepts 'a' and rejects 'c'; a null subset
	 * fails with NullPointerException on the first insert, not here.
	 */
	public final static JTextField factoryMethod(final String subset)
	{		
		return factoryMethod(new CharacterFilter() {
			public boolean isValidChar(char c) 
			{
				return(subset.indexOf(c)>=0);
			}
		});		
	}
	
	/**
	 * Accepts digits, '/' and '.'; initial_value is applied with setText after the filtered
	 * document and column width are in place.
	 */
	public final static JTextField getDateTextField(String initial_value, int col)
	{
		String subset = initial_value;
		JTextField t = factoryMethod(new CharacterFilter() {
			public boolean isValidChar(char c) 
			{
				return(kNumbers.indexOf(c)>=0 || c=='/' || c=='.');
			}
		});				
		t.setColumns(col);
		t.setText(initial_value);
		return t;
	}
	

	/**
	 * Accepts every character and limits only the document's length through lengthValid.
	 */
	static class LengthFilter extends  CharacterFilter
	{
		int maxLength;
		public LengthFilter(int length){maxLength=length;}
		/**
		 * Accepts while the document is shorter than maxLength. With maxLength 3 and "ab" present,
		 * one more character is allowed. A maxLength of zero or less accepts nothing.
		 */
		public boolean lengthValid(int length){return maxLength>length;}		
		public boolean isValidChar(char c){return true;}
	}
	/**
	 * Pasted text is cut off at the limit by the loop in insertString. Example: length 5 holding
	 * "abc", pasting "defg" checks 3<5 (keep d), 4<5 (keep e), 5<5 (stop), giving "abcde".
	 */
	public final static JTextArea getLimitedLenthTextArea(int length)
	{
		return JFactory.newJTextArea(new LengthFilter(length).getDocument());
	}

}
