/*
 * Read-only row for the monthly timetable. All values are kept as preformatted strings and passed
 * straight to the display, so the constructor order (date, fajr, sunrise, dhuhr, asr, maghrib,
 * isha) must match the callers.
 */
package app.model;

/**
 * One row of the monthly timetable: the date and the times of fajr, sunrise, dhuhr, asr, maghrib
 * and isha.
 */
public class ContactInfo {
    private String date;
    private String fajr;
    private String sunrise;
    private String dhuhr;
    private String asr;
    private String maghrib;
    private String isha;

    /**
     * Argument order is the column order; swapping two times here would show them under the wrong
     * heading without any error.
     */
    public ContactInfo(String date, String fajr, String sunrise, String dhuhr, String asr, String maghrib, String isha) {
        this.date = date;
        this.fajr = fajr;
        this.sunrise = sunrise;
        this.dhuhr = dhuhr;
        this.asr = asr;
        this.maghrib = maghrib;
        this.isha = isha;
    }

    public String getDate() {
        return date;
    }

    public String getFajr() {
        return fajr;
    }

    public String getSunrise() {
        return sunrise;
    }

    public String getDhuhr() {
        return dhuhr;
    }

    public String getAsr() {
        return asr;
    }

    public String getMaghrib() {
        return maghrib;
    }

    public String getIsha() {
        return isha;
    }
}
