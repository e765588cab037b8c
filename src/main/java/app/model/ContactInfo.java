package app.model;

/**
 * One row of the monthly timetable. The fields keep their generic names; UniversalTimingAdapter
 * maps them to columns: name→dates, address→fajr, region→sunrise, phone→dhuhur, website→asar,
 * email→maghrib, hours→isha.
 */
public class ContactInfo {
    private String name;
    private String address;
    private String region;
    private String phone;
    private String website;
    private String email;
    private String hours;

    public ContactInfo(String name, String address, String region, String phone, String website, String email, String hours) {
        this.name = name;
        this.address = address;
        this.region = region;
        this.phone = phone;
        this.website = website;
        this.email = email;
        this.hours = hours;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getRegion() {
        return region;
    }

    public String getPhone() {
        return phone;
    }

    public String getWebsite() {
        return website;
    }

    public String getEmail() {
        return email;
    }

    public String getHours() {
        return hours;
    }
}
