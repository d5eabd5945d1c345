package RalriTia;

//
// Represents the date, time and weekdays
//
class DateTime
{
	// The object stores the date/time components (eg. day, month, year).
	private int year;
	private int month;
	private int day;
	private int hour;
	private int minute;
	private int second;

	//
	// @brief returns whether the year is a leap year
	//
	private static boolean isLeapYear(int y)
	{
		return (0 == y % 400) || (0 == y % 4 && 0 != y % 100);
	}

	//
	// @brief returns the number of days in a given month of a given year
	//
	private static int daysInMonth(int y, int m)
	{
		int[] daysInTheMonths = {
			31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
		return (m == 2 && isLeapYear(y)) ? daysInTheMonths[m - 1] + 1 : daysInTheMonths[m - 1];
	}

	//
	// @brief number of days before the given year
	//
	private static int daysBeforeYear(int y)
	{
		--y;
		// Proleptic Gregorian days from year 1 to the start of year y. For y = 2, this is 365.
		return y * 365 + y / 4 - y / 100 + y / 400;
	}

	//
	// @brief number of days before the given month of the given year
	//
	private static int daysBeforeMonth(int y, int m)
	{
		int[] daysUpMonth = {
			0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
		int ret = daysUpMonth[m - 1];
		/* If we are past February, add the leap day. */
		if ((m > 2) && isLeapYear(y)) ret += 1;
		return ret;
	}

	//
	// @brief Constructor given the year, month, day, hour, minute and second
	//
	DateTime(int year0, int month0, int day0, int hour0, int minute0, int second0)
	{
		year = year0;
		month = month0;
		day = day0;
		hour = hour0;
		minute = minute0;
		second = second0;
	}

	//
	// @brief Constructor given the date
	//
	DateTime(int y, int m, int d)
	{
		this(y, m, d, 0, 0, 0);
	}

	//
	// @brief Constructor given the number of seconds since the epoch
	//
	DateTime(long epochTime)
	{
		// Initial estimate for the year. Note that due to leap years, could be off by one year.
		second = (int)(epochTime % 60);
		epochTime /= 60;
		minute = (int)(epochTime % 60);
		epochTime /= 60;
		hour = (int)(epochTime % 24);
		epochTime /= 24;
		// Average Gregorian year length. The estimate can undershoot by one year, which the next
		// step fixes.
		year = (int)(epochTime / 365.2425) + 1;
		long days = epochTime - daysBeforeYear(year);

		// Adjust for leap year
		if (isLeapYear(year))
		{
			if (days >= 366)
			{
				++year;
				days -= 366;
			}
		}
		else
		{
			if (days >= 365)
			{
				++year;
				days -= 365;
			}
		}

		// Compute the actual month and day
		month = 1;
		while (month < 12)
			if (days < daysBeforeMonth(year, month + 1))
				break;
			else
				++month;
		day = (int)(days - daysBeforeMonth(year, month)) + 1;
	}

	//
	// @brief Get the year
	//
	int getYear()
	{
		return year;
	}

	//
	// @brief Get the month
	//
	int getMonth()
	{
		return month;
	}

	//
	// @brief Get the day
	//
	int getDay()
	{
		return day;
	}

	//
	// @brief Get the weekday (0 = Sunday, 1 = Monday, .... 6 = Saturday)
	//
	int getWeekday()
	{
		// Day 0 (1 January of year 1) gives 1, i.e. Monday, in this numbering.
		return (int)((toSeconds() / 86400 + 1) % 7);
	}

	//
	// @brief Get the hour
	//
	int getHour()
	{
		return hour;
	}

	//
	// @brief Get the minute
	//
	int getMinute()
	{
		return minute;
	}

	//
	// @brief Get the second
	//
	int getSecond()
	{
		return second;
	}

	//
	// @brief Return the number of seconds since the epoch
	//
	long toSeconds()
	{
		return ((long)daysBeforeYear(year) + daysBeforeMonth(year, month) + day - 1) * 86400 +
			hour * 3600 + minute * 60 + second;
	}

	//
	// @brief Adds years, months, days, hours, minutes and seconds to the date/time
	//
	void add(int years, int months, int days, int hours, int minutes, int seconds)
	{
		// Only overflow past 12 is normalised here. Negative arguments are handled by subtract
		// instead.
		if ((month += months) > 12)
		{
			year += (month - 1) / 12;
			month = (month - 1) % 12 + 1;
		}

		year += years;

		if ((second += seconds) >= 60)
		{
			minute += second / 60;
			second %= 60;
		}

		minute += minutes;
		if (minute >= 60)
		{
			hour += minute / 60;
			minute %= 60;
		}

		if ((hour += hours) >= 24)
		{
			day += hour / 24;
			hour %= 24;
		}

		day += days;
		// Days carry into months one month at a time, since month lengths vary.
		while (day > daysInMonth(year, month))
		{
			day -= daysInMonth(year, month);
			if (++month > 12)
			{
				++year;
				month = 1;
			}
		}
	}

	//
	// @brief Adds years, months and days to the date
	//
	void addDate(int years, int months, int days)
	{
		add(years, months, days, 0, 0, 0);
	}

	//
	// @brief Subtracts years, months, days, hours, minutes and seconds from the date/time
	//
	void subtract(int years, int months, int days, int hours, int minutes, int seconds)
	{
		if ((second -= seconds) < 0)
		{
			// Borrows enough minutes to bring the seconds back into 0..59. For second -61, 2
			// minutes are borrowed, leaving 59.
			minute -= (-second - 1) / 60 + 1;
			second = 59 - (-second - 1) % 60;
		}

		if ((minute -= minutes) < 0)
		{
			hour -= (-minute - 1) / 60 + 1;
			minute = 59 - (-minute - 1) % 60;
		}

		if ((hour -= hours) < 0)
		{
			day -= (-hour - 1) / 24 + 1;
			hour = 23 - (-hour - 1) % 24;
		}

		// Days are borrowed before months are subtracted, so the day count uses the length of the
		// month being borrowed from.
		day -= days;
		while (day < 1)
		{
			if (--month < 1)
			{
				--year;
				month = 12;
			}
			day += daysInMonth(year, month);
		}

		if ((month -= months) < 1)
		{
			year -= -month / 12 + 1;
			month = 12 - -month % 12;
		}

		year -= years;
		day = Math.min(day, daysInMonth(year, month));
	}
}
