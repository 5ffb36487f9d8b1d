/*
 * Holds the fields of one ride entry: a trip type, departure and arrival cities each kept as
 * display text plus a separate value, date and time, the poster's profile and contact details, and
 * options such as luggage, pets, music, smoking and turning back. All state sits in
 * package-private fields that the setters fill and the getters return unchanged. The two
 * exceptions are getId, which turns the Integer id into text, and setVoyageType, which passes its
 * argument through String.valueOf.
 */
package com.welrania.welrania.ge.Models;

public class RidesModel {
    /**
     * Stored as an Integer and set through setId, but read back only as text through getId.
     */
    Integer id;
    /**
     * Display text of the trip type; setVoyageType stores it through String.valueOf, so once it is
     * set with null it holds the text "null" rather than null.
     */
    String voyageType;
    /**
     * Integer companion to voyageType, set separately; nothing here keeps the two in step.
     */
    Integer voyageTypeValue;
    String comment;
    String date;
    String time;
    String timeValue;
    /**
     * Each city appears twice, as text and as a separate value string, and the two are set and
     * read independently with no check that they match.
     */
    String departCity;
    String departCityValue;
    String arriveCity;
    String arriveCityValue;
    Integer userId;
    String userName;
    String phoneNumber;
    String userAge;
    String userGender;
    String place;
    String model;
    String luggage;
    String pet;
    String music;
    String smoke;
    /**
     * The only ride option held as an Integer; getTurnBack returns null when it is unset, which
     * throws if a caller unboxes it to int.
     */
    Integer turnBack;
    String userImage;
    String price;
    String car;


    /**
     * Converts through String.valueOf(Object): an id of 42 gives "42", and an unset id gives the
     * text "null", not a null reference.
     */
    public String getId() {
        return String.valueOf(id);
    }

    public void setVoyageType(String voyageType) {
        // With a String argument this resolves to String.valueOf(Object), which returns the same
        // string when it is non-null and "null" when it is null.
        this.voyageType = String.valueOf(voyageType);
    }

    // GETTER && SETTER


    public String getArriveCity() {
        return arriveCity;
    }

    public String getArriveCityValue() {
        return arriveCityValue;
    }

    public String getCar() {
        return car;
    }

    public String getComment() {
        return comment;
    }

    public String getDate() {
        return date;
    }

    public String getDepartCity() {
        return departCity;
    }

    public String getDepartCityValue() {
        return departCityValue;
    }

    public String getLuggage() {
        return luggage;
    }

    public String getModel() {
        return model;
    }

    public String getMusic() {
        return music;
    }

    public String getPet() {
        return pet;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPlace() {
        return place;
    }

    public String getPrice() {
        return price;
    }

    public String getSmoke() {
        return smoke;
    }

    public String getTime() {
        return time;
    }

    public String getTimeValue() {
        return timeValue;
    }

    public Integer getTurnBack() {
        return turnBack;
    }

    public String getUserAge() {
        return userAge;
    }

    public String getUserGender() {
        return userGender;
    }

    public Integer getUserId() {
        return userId;
    }

    public String getUserImage() {
        return userImage;
    }

    public String getUserName() {
        return userName;
    }

    public Integer getVoyageTypeValue() {
        return voyageTypeValue;
    }

    public void setArriveCity(String arriveCity) {
        this.arriveCity = arriveCity;
    }

    public void setArriveCityValue(String arriveCityValue) {
        this.arriveCityValue = arriveCityValue;
    }

    public void setCar(String car) {
        this.car = car;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDepartCity(String departCity) {
        this.departCity = departCity;
    }

    public void setDepartCityValue(String departCityValue) {
        this.departCityValue = departCityValue;
    }

    /**
     * Takes an Integer while getId returns a String, so a value read with getId cannot be passed
     * straight back here.
     */
    public void setId(Integer id) {
        this.id = id;
    }

    public void setLuggage(String luggage) {
        this.luggage = luggage;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setMusic(String music) {
        this.music = music;
    }

    public void setPet(String pet) {
        this.pet = pet;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSmoke(String smoke) {
        this.smoke = smoke;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTimeValue(String timeValue) {
        this.timeValue = timeValue;
    }

    public void setTurnBack(Integer turnBack) {
        this.turnBack = turnBack;
    }

    public void setUserAge(String userAge) {
        this.userAge = userAge;
    }

    public void setUserGender(String userGender) {
        this.userGender = userGender;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setVoyageTypeValue(Integer voyageTypeValue) {
        this.voyageTypeValue = voyageTypeValue;
    }

    /**
     * Returns null only if setVoyageType was never called, since that setter never stores null.
     */
    public String getVoyageType() {
        return voyageType;
    }
}
