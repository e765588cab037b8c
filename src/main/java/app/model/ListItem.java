/*
 * Plain data for one day cell of the month grid, with public fields the grid adapter reads
 * directly. The type string selects the cell's styling, and eventIndex links the day to an event
 * entry.
 */
package app.model;

/**
 * One cell of the month grid: the Gregorian day, month (1-12), month name and year, the type
 * ("current", "within" or "notWithin") and the event index (-1 when the day has no event).
 */
public class ListItem {
    public String day;
    /**
     * Held as an int from 1 to 12, unlike day and year, which are held as display strings.
     */
    public int month;
    public String monthName;
    public String year;
    public String type;
    /**
     * -1 marks a day with no event; other values index the event list.
     */
    public int eventIndex;

    public ListItem(String day, int month, String monthName, String year, String type, int eventIndex) {
        this.day = day;
        this.month = month;
        this.monthName = monthName;
        this.year = year;
        this.type = type;
        this.eventIndex = eventIndex;
    }
}
