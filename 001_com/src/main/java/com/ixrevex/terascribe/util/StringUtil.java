package com.ixrevex.terascribe.util;

import com.ixrevex.terascribe.model.query_specification.DSColumnAggregate;

public class StringUtil {

	/**
	 * A trailing dot gets just "jar", any existing extension is kept, and null stays null; e.g.
	 * "a." becomes "a.jar" and "a.zip" is unchanged.
	 */
	public static String addExtensionJar(String fileName){
	    if(fileName != null){
	      int index = fileName.lastIndexOf('.');
	      if(index != -1){
	        if(fileName.substring(index + 1).length() > 0)
	          return fileName;
	        else
	          return fileName + "jar";
	      }else
	        return fileName + ".jar";
	    }else
	      return null;
	}

	/**
	 * 구분자 뒤에 오는 첫 글자를 대문자로 바꿔요.
	 *
	 * @param s     Swing 컴포넌트로 부터 전달 된 문자열
	 *
	 * @return      각 단어의 첫 글자가 대문자인 문자열
	 */
	 public static String capitalize(String s) {
	   // Uppercases the first letter and each letter after a tab, newline, CR, comma or space;
	   // e.g. "ab,cd" becomes "Ab,Cd".
	   if(s.length() == 0) return s;
	   char[] data = s.toCharArray();
	   boolean needChang = true;
	   for(int i=0; i<data.length; i++){
	     if(needChang){
	       if(Character.isLetter(data[i]))
	         data[i] = Character.toUpperCase(data[i]);
	    needChang = false;
	     }
	     needChang = DELIMITERS.indexOf(data[i]) != -1;	//공백과 ','일때
	   }
	   return new String(data);
	 }

	 public static String doubleToString(double num) {
		 return Double.toString(num);
	 }

	public static boolean Equals(String str1, String str2){
		if(str1 == null && str2 == null)
			return true;
		if(str1 == null || str2 == null)
			return false;
		return str1.equals(str2);
	}
	 public static String filterWhiteSpaces(String inStr) {
			StringBuffer b = new StringBuffer();
			for(int i = 0; i < inStr.length(); i++){
				char c = inStr.charAt(i);
				if(!Character.isWhitespace(c))
					b.append(c);
			}
			return b.toString();
		}
	 public static String getAscendingOrder(DSColumnAggregate item){
			String ascendingOrderValue = item.getAscendingOrder();
			// Only "true", "false" or values starting with "@" pass through; anything else becomes
			// "false".
			if(ascendingOrderValue.equals(Boolean.TRUE.toString()) ||
					ascendingOrderValue.equals(Boolean.FALSE.toString()) ||
					ascendingOrderValue.startsWith("@"))
				return ascendingOrderValue;
			else
				return Boolean.FALSE.toString();
		}

	 public static String intToString(int num) {
		 return Integer.toString(num);
	 }

	 public static boolean isEmpty(String str) {
		 return str == null || str.length() == 0;
	 }	 /**
	  * Checks if a string is quoted
	  * @param str
	  * @return True if the string is quoted
	  * Otherwise false
	  */
	 public static boolean isQuoted(String str) {

		  if (str == null || str.length() < 2)
		   return false;

		  char firstChar = str.charAt(0);
		  char lastChar = str.charAt(str.length() - 1);

		  return ((firstChar == '\'' && lastChar == '\'')
		      || (firstChar == '\"' && lastChar == '\"'));
	 }

	 /**
	  * Strips existing quotes and wraps the string in single quotes.
	  *
	  * @param inStr the string to add quotes to
	  * @return the resulting string
	  */
	 public static String quoteExpressionString(String inStr) {

	  String expStr = inStr;

	  // Null or empty input gives two single quotes.
	  if (expStr == null || expStr.length() == 0)
	   expStr = "''";
	  else {

	   if (isQuoted(expStr))
	    expStr = stripQuotes(expStr);

	   // Strings that contain "<@" skip embedded-quote handling.
	   if (expStr.indexOf("<@") == -1) {
	    expStr = handleEmbeddedQuotes(expStr);
	   }
	   expStr = "'" + expStr + "'";
	  }

	  return expStr;
	 }



	 /**
	  * Reverses the order of a string.
	  * @param s the input string
	  * @return the string in reverse order.
	  */
	 public static String reverse(String s) {
	  StringBuffer result = new StringBuffer();

	  for (int k = s.length() - 1; k >= 0; k--)
	   result.append(s.charAt(k));

	  return result.toString();
	 }



	 public static double stringToDouble(String str) {
		 // Empty or unparsable input gives 0, so a 0 result cannot be told apart from a parse
		 // failure.
		 if (isEmpty(str)) return 0;
			try {
				return Double.parseDouble(str);
			} catch (NumberFormatException e) {
				return 0;
			}
	 }

	 public static int stringToInt(String str) {
		 	if (isEmpty(str)) return 0;
			try {
				return Integer.parseInt(str);
			} catch (NumberFormatException e) {
				return 0;
			}
	 }

	 /**
	  * Strips quotes.
	  * @param str the string to strip quotes from
	  * @return the string with single and/or double quotes removed
	  */
	 public static String stripQuotes(String str) {

	  if (!isQuoted(str))
	   return str;

	  if (str.length() <= 2)
	   return "";
	  else
	   return str.substring(1, str.length() - 1);
	 }

    public static String stripSpecialCharacters(final String actionName) {
		String stripedActionName = actionName.replaceAll("[^a-zA-Z0-9_]+","");
		// If stripping leaves nothing, the original name is returned unchanged.
		return (stripedActionName.trim().length() > 0) ? stripedActionName : actionName;
    }


    /**
	 * 테이블 이름에 owner 가 있으면 제거함.
	 *
	 * @param tableName 테이블명
	 *
	 * @return owner 가 제거된 테이블명
	 */
	 public static String stripTableOwner(String tableName) {
	           int        index = -1;

	           // Only the text after the first dot is kept; e.g. "a.b.c" gives "b.c".
	           if ((index = tableName.indexOf(".")) > -1) return tableName.substring(index + 1);

	           return tableName;
	 }

	 /**
	  * 스트링에서 마지막 숫자들 제거
	  * [aaa1222] -> [aaa]
	  * @param inStr the string to check
	  * @return string as described above
	  */
	 public static String trimNumbers(String inStr) {

	  int numCount = 0;
	  char c;
	  for (int i = inStr.length() - 1; i >= 0; i--) {
	   c = inStr.charAt(i);
	   // Only ASCII digits 0-9 count; e.g. "ab12" gives "ab".
	   if (c >= 0x30 && c <= 0x39) {
	    numCount++;
	   } else {
	    break;
	   }
	  }

	  return inStr.substring(0, inStr.length() - numCount);

	 }

	 static String handleEmbeddedQuotes(String expStr) {

	  int expLen = expStr.length();

	  if (expLen > 0 && isQuoted(expStr))
	   expLen--;

	  return expStr;
	 }

	 static boolean hasSpecialCharacter(String str) {

	  if (str == null)
	   return false;

	  for (int i = 0; i < str.length(); i++) {

	   char c = str.charAt(i);

	   int pos = SPECIAL_CHARACTERS.indexOf(c);

	   if (pos != -1)
	    return true;
	  }

	  return false;
	 }



	 public static String VERSION = "8";

	 private static final String SPECIAL_CHARACTERS = " @'\"<>";
	 private static final String DELIMITERS = "\t\n\r, "; //공백과 ','를 구분함
	 public static final String AS = "AS";



}
