package soltalio.main;

/**
 * holds the period in which a timed filter is active:
 * dates in yyyy/mm/dd format, times in hh/mm format
 */
public class DateContainer {
    String startDate;
    String endDate;
    String startTime;
    String endTime;

    /**
     * @param startDate first day, yyyy/mm/dd
     * @param endDate last day, yyyy/mm/dd
     * @param startTime daily start, hh/mm
     * @param endTime daily end, hh/mm
     */
    public DateContainer(String startDate,String endDate,String startTime,String endTime) {
        // The values are kept as given; nothing here checks their format.
        this.startDate=startDate;
        this.endDate=endDate;
        this.startTime=startTime;
        this.endTime=endTime;
    }

    public String getStartDate() { return(startDate); }

    public String getEndDate() { return(endDate); }

    public String getStartTime() { return(startTime); }

    public String getEndTime() { return(endTime); }
}
