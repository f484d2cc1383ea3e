/*
 * Splits an expression string into tokens on demand by matching one combined regular expression
 * built from an ordered list of token patterns. Callers read the current token through type, value
 * and offset. Those calls scan lazily the first time after construction or after nextToken, and
 * nextToken itself only marks the current token as consumed. Single-character operators use their
 * character code as the token type, while multi-character and valued tokens use TT_ constants from
 * 128 up. typeToString turns either kind into readable text for messages.
 */
package com.amazon.gloria.binding;

import android.util.SparseArray;

import com.amazon.gloria.property.PropertyException;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Lexer
{
	private final String mString;
	private final Matcher mMatcher;
	private final int mGroupCount;
	private final int mStringLen;
	/**
	 * Points just past the last consumed match in mString and advances by each match's length.
	 */
	private int mOffset;

	/**
	 * This is false after construction and after nextToken, so the next accessor call triggers a
	 * scan. It is set before scanning so that repeated accessor calls return the same token.
	 */
	private boolean mNextTokenReady;
	private int mTokenType;
	private Object mTokenValue;
	private int mTokenOffset;

	public static final int TT_INIT = 0;
	public static final int TT_EOF = -1;
	public static final int TT_WHITESPACE = 128;
	public static final int TT_NUMBER = 129;
	public static final int TT_SYMBOL = 130;
	public static final int TT_STRING = 131;
	public static final int TT_ERROR = 132;
	public static final int TT_AND = 133;
	public static final int TT_OR = 134;
	public static final int TT_LE = 135;
	public static final int TT_GE = 136;
	public static final int TT_EQ = 137;
	public static final int TT_NE = 138;
	public static final int TT_QQ = 139;
	public static final int TT_ATTRIBUTE = 140;
	public static final int TT_PERCENTAGE = 141;
	public static final int TT_MODULUS = 142;

	private static LexMap sRegexMap = new LexMap();
	private static final Pattern sPattern;

	static
	{
		// Alternatives are tried in this order, and the first one that matches at a position wins,
		// so longer forms must come first. "<=" is listed before '<', "??" before '?', ".5" as a
		// number before '.', the 8-digit hex form before the 6-digit one, and "mod\b" before
		// symbols. As a result "mod" is the modulus token while "model" stays a symbol.
		sRegexMap.put("\\s+", TT_WHITESPACE); // Whitespace
		sRegexMap.put("\\d+(?:\\.\\d+)?", TT_NUMBER); // Integer or float constant
		sRegexMap.put("\\.\\d+", TT_NUMBER); // Float with no preceding digits
		sRegexMap.put("mod\\b", TT_MODULUS); // Modulus special case
		sRegexMap.put("#[0-9a-fA-F]{8}", TT_NUMBER); // Hex ARGB constant
		sRegexMap.put("#[0-9a-fA-F]{6}", TT_NUMBER); // Hex RGB constant
		sRegexMap.put("[a-zA-Z_]\\w*", TT_SYMBOL); // Json symbol
		sRegexMap.put("@[a-zA-Z]\\w*", TT_ATTRIBUTE); // Attribute
		sRegexMap.put("'(?:[^'\\\\]|\\\\.)*?'", TT_STRING); // String constant
		sRegexMap.put("\"(?:[^\"\\\\]|\\\\.)*?\"", TT_STRING); // String constant
		sRegexMap.put("&&", TT_AND); // And
		sRegexMap.put("\\|\\|", TT_OR); // Or
		sRegexMap.put("<=", TT_LE); // Less than or equal
		sRegexMap.put(">=", TT_GE); // Greater than or equal
		sRegexMap.put("==", TT_EQ); // Equals
		sRegexMap.put("!=", TT_NE); // Not equal
		sRegexMap.put("\\?\\?", TT_QQ); // Is-not-null
		sRegexMap.put("\\*", (int)'*'); // Multiplication
		sRegexMap.put('/'); // Division
		sRegexMap.put("%", TT_PERCENTAGE); // Percentage
		sRegexMap.put('-'); // Subtraction
		sRegexMap.put("\\+", (int)'+'); // Addition
		sRegexMap.put("\\[", (int)'['); // Open array inset
		sRegexMap.put("\\]", (int)']'); // Close array inset
		sRegexMap.put("\\(", (int)'('); // Open sub-expression
		sRegexMap.put("\\)", (int)')'); // Close sub-expression
		sRegexMap.put("\\.", (int)'.'); // Property inset
		sRegexMap.put("\\?", (int)'?'); // Question
		sRegexMap.put(':'); // Colon
		sRegexMap.put('!'); // Bang
		sRegexMap.put('<'); // Less than
		sRegexMap.put('>'); // Greater than
		sRegexMap.put("\\}", (int)'}'); // Close json inset
		sRegexMap.put(','); // Comma
		// Catches a stray character such as a lone '&' so it becomes TT_ERROR and is reported,
		// rather than find() skipping over it.
		sRegexMap.put(".", TT_ERROR); // Need this to properly detect errors

		sPattern = sRegexMap.getPattern();
	}

	public Lexer(String string)
	{
		mString = string;
		mStringLen = mString.length();
		mMatcher = sPattern.matcher(mString);
		mGroupCount = mMatcher.groupCount();
		mOffset = 0;
	}

	public void nextToken() throws PropertyException
	{
		mNextTokenReady = false;
	}

	private void ensureNextToken() throws PropertyException
	{
		if(mNextTokenReady)
		{
			return;
		}

		mNextTokenReady = true;

		// Whitespace matches are consumed and skipped; the loop stops at the first other token, or
		// sets TT_EOF once the string is used up.
		while(mOffset < mStringLen)
		{
			if(mMatcher.find())
			{
				if(checkMatch() != TT_WHITESPACE)
				{
					return;
				}
			}
			else
			{
				throw PropertyException.create("Unable to find valid pattern", mString, mOffset);
			}
		}

		mTokenType = TT_EOF;
	}

	private int checkMatch() throws PropertyException
	{
		// Each registered regex is wrapped in exactly one capturing group, so group i+1 belongs to
		// entry i of the LexMap. A new pattern must use only non-capturing groups, or every later
		// type lookup shifts.
		for(int i = 0; i < mGroupCount; ++i)
		{
			String value = mMatcher.group(i+1);
			if(value == null)
			{
				continue;
			}

			mTokenType = sRegexMap.get(i);
			mTokenOffset = mOffset;
			mOffset += value.length();

			if(mTokenType == TT_ERROR)
			{
				throw PropertyException.create("Illegal pattern", mString, mTokenOffset);
			}
			else if(mTokenType == TT_SYMBOL)
			{
				mTokenValue = value;
			}
			else if(mTokenType == TT_STRING)
			{
				// Quotes are stripped and only escaped copies of the enclosing quote are
				// unescaped, so 'it\'s' becomes it's while other backslash sequences stay as
				// written.
				String substr = value.substring(1, value.length() - 1);
				if(value.charAt(0) == '\'')
				{
					mTokenValue = substr.replaceAll("\\\\'", "'");
				}
				else
				{
					mTokenValue = substr.replaceAll("\\\\\"", "\"");
				}
			}
			else if(mTokenType == TT_NUMBER)
			{
				if(value.charAt(0) == '#')
				{
					long l = Long.parseLong(value.substring(1), 16);
					// A 6-digit colour gets an opaque alpha byte: "#FF0000" becomes 0xFFFF0000,
					// which as an int is -65536 and is stored as the double -65536.0.
					if(value.length() == 7)
					{
						l |= 0xff000000L;
					}
					mTokenValue = (double)((int)l);
				}
				else
				{
					mTokenValue = Double.parseDouble(value);
				}
			}
			else if(mTokenType == TT_ATTRIBUTE || mTokenType == TT_PERCENTAGE)
			{
				mTokenValue = value;
			}

			return mTokenType;
		}

		// Reached only if find() matched but no group captured text.
		throw PropertyException.create("Unexpected end of pattern search", mString, mOffset);
	}

	public int type()
	{
		ensureNextToken();
		return mTokenType;
	}

	public String string()
	{
		ensureNextToken();
		return mString;
	}

	public int offset()
	{
		ensureNextToken();
		return mTokenOffset;
	}

	public int parsedLength()
	{
		return mOffset;
	}

	public Object value()
	{
		ensureNextToken();
		return mTokenValue;
	}

	public static String typeToString(int type)
	{
		// Types 1 to 127 are single-character tokens shown as that character. Other types come
		// from sTokenToName, which gives null for a type without an entry, such as TT_ERROR.
		if(type > 0 && type < 128)
		{
			return String.valueOf((char)type);
		}
		else
		{
			return sTokenToName.get(type);
		}
	}

	private static class LexMap
	{
		private ArrayList<String> mStrings = new ArrayList<>();
		private ArrayList<Integer> mTypes = new ArrayList<>();

		public void put(String regex, int type)
		{
			mStrings.add(regex);
			mTypes.add(type);
		}

		public void put(char type)
		{
			mStrings.add(String.valueOf(type));
			mTypes.add((int)type);
		}

		public Pattern getPattern()
		{
			StringBuffer sb = new StringBuffer();
			for(String s : mStrings)
			{
				// Builds "|(a)|(b)..."; substring(1) then drops the leading bar.
				sb.append(String.format("|(%s)", s));
			}

			return Pattern.compile(sb.substring(1));
		}

		public int get(int index)
		{
			return mTypes.get(index);
		}
	}

	private static SparseArray<String> sTokenToName = new SparseArray<>();

	static
	{
		sTokenToName.put(TT_EOF, "EOF");
		sTokenToName.put(TT_INIT, "INIT");
		sTokenToName.put(TT_WHITESPACE, "whitespace");
		sTokenToName.put(TT_NUMBER, "number");
		sTokenToName.put(TT_SYMBOL, "symbol");
		sTokenToName.put(TT_STRING, "string");
		sTokenToName.put(TT_ATTRIBUTE, "attribute");
		sTokenToName.put(TT_AND, "and");
		sTokenToName.put(TT_OR, "or");
		sTokenToName.put(TT_LE, "less-than-or-equal");
		sTokenToName.put(TT_GE, "greater-than-or-equal");
		sTokenToName.put(TT_EQ, "equal");
		sTokenToName.put(TT_NE, "not-equal");
		sTokenToName.put(TT_QQ, "is-not-null");
		sTokenToName.put(TT_PERCENTAGE, "percentage");
		sTokenToName.put(TT_MODULUS, "modulo");
	}
}
