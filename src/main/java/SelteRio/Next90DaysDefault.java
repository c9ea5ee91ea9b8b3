/*
 * Relative date default for the next 90 days. Both ends are truncated to midnight and formatted
 * with the dialect's date formatter.
 */
package SelteRio;

class Next90DaysDefault extends RelativeDateDefault {
	
	public Next90DaysDefault(Dialect dialect) {
		super(dialect);
	}
	
	@Override
	public String getName() {
		return "NEXT_90_DAYS";
	}

    @Override
	public TypedValue getStartDate() {
		DateTime start = new DateTime();
		// Rebuilding from year, month and day drops the time of day. At 14:30 today, the start is
		// today at 00:00.
		start = new DateTime(start.getYear(), start.getMonth(), start.getDay(), 0, 0, 0);
		return new TypedValue(ValueType.DATETIME, dialect.getDateFormatter().format(start));
	}
	
    @Override
	public TypedValue getEndDate() {
		DateTime end = new DateTime();
		// The result is not assigned, so the 90-day shift relies on addDays changing end itself.
		// The end is then day +90 at 00:00.
		end.addDays(90);
		end = new DateTime(end.getYear(), end.getMonth(), end.getDay(), 0, 0, 0);	
		return new TypedValue(ValueType.DATETIME, dialect.getDateFormatter().format(end));
	}
}
