/*
 * Collects registration answers in one shared, lazily created instance reached through
 * getInstance, so each step reads and writes the same object. Every field is a plain property with
 * no checks or conversions, and none is derived from another. Related values, such as age and the
 * birth date parts or a place and its names, agree only if callers set them together.
 * setRegisterBean swaps in another object, and clear drops the shared one.
 */
package com.ralrofen.sociality.lib.bean.usercenter;

/**
 * What the user entered on the registration steps; one instance shared by the steps until the
 * account is made.
 */
public class RegisterBean {
    private String username;
    /**
     * Held in memory as entered until clear drops the shared instance or another replaces it.
     */
    private String password;
    private String email;
    private String gender;
    private String lookingfor;
    /**
     * The age bounds stay strings; nothing parses them or checks that minage is not above maxage.
     */
    private String minage;
    private String maxage;
    /**
     * Boxed, so it stays null until set, unlike the primitive liveWithTotal, which starts at 0.
     */
    private Integer age;
    /**
     * The birth date parts are separate strings; setting them does not update age, nor the
     * reverse.
     */
    private String age_year;
    private String age_month;
    private String age_day;
    /**
     * Each place has a value plus its name, and country and state also have a short name; each
     * setter changes its own field only.
     */
    private String country;
    private String countryName;
    private String countryShortName;
    private String state;
    private String stateName;
    private String stateShortName;
    private String city;
    /**
     * GPS values are kept as text and never parsed here.
     */
    private String gps_lat;
    private String gps_lon;
    private String gps_zip;
    private String ethnicity;
    private String bodyType;
    private String income;
    private String m_type;

    /**
     * The shared instance behind getInstance; it is null until the first call, and again after
     * clear or setRegisterBean(null).
     */
    private static RegisterBean registerBean;

    /** Sum of the chosen living-with keys; 0 when none was chosen. */
    public int liveWithTotal;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getLookingfor() {
        return lookingfor;
    }

    public void setLookingfor(String lookingfor) {
        this.lookingfor = lookingfor;
    }

    public String getMinage() {
        return minage;
    }

    public void setMinage(String minage) {
        this.minage = minage;
    }

    public String getMaxage() {
        return maxage;
    }

    public void setMaxage(String maxage) {
        this.maxage = maxage;
    }

    public Integer getAge() {
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public String getAge_year() {
        return age_year;
    }

    public void setAge_year(String age_year) {
        this.age_year = age_year;
    }

    public String getAge_month() {
        return age_month;
    }

    public void setAge_month(String age_month) {
        this.age_month = age_month;
    }

    public String getAge_day() {
        return age_day;
    }

    public void setAge_day(String age_day) {
        this.age_day = age_day;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setCountryShortName(String countryShortName) {
        this.countryShortName = countryShortName;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public String getStateShortName() {
        return stateShortName;
    }

    public void setStateShortName(String stateShortName) {
        this.stateShortName = stateShortName;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getGps_lat() {
        return gps_lat;
    }

    public void setGps_lat(String gps_lat) {
        this.gps_lat = gps_lat;
    }

    public String getGps_lon() {
        return gps_lon;
    }

    public void setGps_lon(String gps_lon) {
        this.gps_lon = gps_lon;
    }

    public String getGps_zip() {
        return gps_zip;
    }

    public void setGps_zip(String gps_zip) {
        this.gps_zip = gps_zip;
    }

    public String getEthnicity() {
        return ethnicity;
    }

    public void setEthnicity(String ethnicity) {
        this.ethnicity = ethnicity;
    }

    public String getBodyType() {
        return bodyType;
    }

    public void setBodyType(String bodyType) {
        this.bodyType = bodyType;
    }

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public String getM_type() {
        return m_type;
    }

    public void setM_type(String m_type) {
        this.m_type = m_type;
    }

    /**
     * Creates the instance on first use; later calls return that same object until it is dropped,
     * after which an empty one is made.
     */
    public static RegisterBean getInstance() {
        if (registerBean == null) {
            registerBean = new RegisterBean();
        }
        return registerBean;
    }

    /**
     * Whatever is passed becomes the shared instance as it is; passing null makes the next
     * getInstance start empty.
     */
    public static void setRegisterBean(RegisterBean bean) {
        registerBean = bean;
    }

    /** Drops all entered data: the next getInstance() starts empty. */
    public void clear() {
        // Acts on the shared reference, whichever instance it is called on; the dropped object
        // keeps its values for anyone still holding it.
        registerBean = null;
    }
}
