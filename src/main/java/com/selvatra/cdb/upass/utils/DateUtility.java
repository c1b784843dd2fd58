/*
 * Converts date and time strings between a compact numeric layout (yyyyMMdd, HHmmss,
 * yyyyMMddHHmmss) and slash-and-colon layouts, and checks Date values against the current clock.
 * Conversions go through shared static SimpleDateFormat instances in the device's default locale
 * and time zone; each converter parses with one pattern, formats with another, and on any
 * exception prints the stack trace and returns null.
 */
package com.selvatra.cdb.upass.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtility
{
	public static SimpleDateFormat restfulDateFormat = new SimpleDateFormat("yyyyMMdd");
	public static SimpleDateFormat restfulTimeFormat = new SimpleDateFormat("HHmmss");
	public static SimpleDateFormat restfulDateTimeFormat = new SimpleDateFormat("yyyyMMddHHmmss");
	public static SimpleDateFormat databaseDateTimeFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
	public static SimpleDateFormat databaseMapDateTimeFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

	public static SimpleDateFormat databaseDateFormat = new SimpleDateFormat("MM/dd/yyyy");
	public static SimpleDateFormat databaseTimeFormat = new SimpleDateFormat("HH:mm:ss");
	public static SimpleDateFormat viewFormat = new SimpleDateFormat("dd MMM yy");
	public static SimpleDateFormat cardFormat = new SimpleDateFormat("dd/MM/yyyy");
	/**
	 * Millisecond spans: 24*60*60*1000 = 86,400,000 for a day, 3,600,000 for an hour, 60,000 for a
	 * minute; each product fits in int before widening to long.
	 */
	public static final long ONE_DAY = 24 * 60 * 60 * 1000;
	public static final long ONE_HOUR = 60 * 60 * 1000;
	public static final long ONE_MINUTE = 60 * 1000;

	/**
	 * yyyyMMdd in, MM/dd/yyyy out; the time converters below do the same with HHmmss and HH:mm:ss,
	 * so 093005 becomes 09:30:05 and back.
	 */
	public static String ConvertRestfulDBDate (String restfuldDate)
	{
		try
		{
			Date formattedDate = restfulDateFormat.parse(restfuldDate);
			return databaseDateFormat.format(formattedDate);
		}
		catch (Exception E)
		{
			E.printStackTrace();
		}
		return null;
	}
	
	public static String ConvertDBRestfulDate (String dbDate)
	{
		try
		{
			Date formattedDate = databaseDateFormat.parse(dbDate);
			return restfulDateFormat.format(formattedDate);
		}
		catch (Exception E)
		{
			E.printStackTrace();
		}
		return null;
	}
	
	public static String ConvertRestfulDBTime (String restfuldTime)
	{
		try
		{
			Date formattedTime = restfulTimeFormat.parse(restfuldTime);
			return databaseTimeFormat.format(formattedTime);
		}
		catch (Exception E)
		{
			E.printStackTrace();
		}
		return null;
	}
	
	public static String ConvertDBRestfulTime (String dbTime)
	{
		try
		{
			Date formattedTime = databaseTimeFormat.parse(dbTime);
			return restfulTimeFormat.format(formattedTime);
		}
		catch (Exception E)
		{
			E.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Parses the compact yyyyMMddHHmmss form and returns MM/dd/yyyy HH:mm:ss; the next method goes
	 * the other way.
	 */
	public static String ConvertDBRestfulDateTime (String dbDateTime)
	{
		try
		{
			Date formattedDate = restfulDateTimeFormat.parse(dbDateTime);
			return databaseDateTimeFormat.format(formattedDate);
		}
		catch (Exception E)
		{
			E.printStackTrace();
		}
		return null;
	}
	
	public static String ConvertRestfulDBDateTime (String restfulDateTime)
	{
		try
		{
			Date formattedDateTime = databaseDateTimeFormat.parse(restfulDateTime);
			return restfulDateTimeFormat.format(formattedDateTime);
		}
		catch (Exception E)
		{
			E.printStackTrace();
		}
		return null;
	}

	public static String ConvertDBDateTime (Date dbDateTime)
	{
		try
		{
			return databaseDateTimeFormat.format(dbDateTime);
		}
		catch (Exception E)
		{
			E.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Reads day-first dd/MM/yyyy HH:mm:ss, unlike the month-first pattern of the other database
	 * converters.
	 */
	public static Date ConvertDateDB (String dbDateTime)
	{
		try
		{
			return databaseMapDateTimeFormat.parse(dbDateTime);
		}
		catch (Exception E)
		{
			E.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Returns epoch milliseconds; a null argument throws inside the try and so yields null.
	 */
	public static Long ConvertStringDB (Date dbDateTime)
	{
		try
		{
			return dbDateTime.getTime();
		}
		catch (Exception E)
		{
			E.printStackTrace();
		}
		return null;
	}

	public static boolean isValidAccount(Date lastServerAccess)
	{
		boolean bResult = false;

		// True only while under a day has passed: an access 23 hours ago plus 24 hours lands an
		// hour ahead of now, so true; one exactly 24 hours ago equals now and fails the strict
		// comparison.
		if (((lastServerAccess.getTime() + ONE_DAY) > new Date().getTime()))
			bResult = true;

		return bResult;
	}
	public static boolean isValidPromotion(Date dateExpireFrom, Date dateExpireTo)
	{
		boolean bResult = false;

		// Both bounds are strict, so a promotion starting or ending at this exact moment is not
		// valid; each side reads the clock separately.
		if (dateExpireFrom.before(new Date())  && dateExpireTo.after(new Date()))
			bResult = true;

		return bResult;
	}
}
