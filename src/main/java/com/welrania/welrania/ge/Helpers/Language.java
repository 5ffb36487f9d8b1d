/*
 * Supplies the app's user-facing texts in Georgian or English, chosen at call time from a language
 * value saved in shared preferences. Each public method reads that value through
 * getPreferencesString and compares it first with "georgian", then with "english". It returns the
 * matching literal, or an empty string for any other stored value. Nothing is cached, and the only
 * state is the Context kept by the constructor, so a newly saved language applies to the next call
 * on the same instance. A language value must already be stored before any text method runs: a
 * missing entry comes back as null, and the first equals call on it throws NullPointerException.
 */
package com.welrania.welrania.ge.Helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class Language {
    /**
     * The only field, used solely to open the preferences file on each lookup. An instance
     * therefore holds no language of its own and never goes stale when the stored choice changes.
     */
    Context context;

    /**
     * Only stores the Context and reads nothing, so an instance can be built before any language
     * has been saved. The precondition on the stored value applies only once a text method is
     * called.
     */
    public Language(Context context){
        this.context = context;
    }


    public String logOutMessageTitle(){
        // When the stored value is not "georgian", preferences are read a second time for the
        // english test, so one lookup costs one or two reads. Matching is exact and
        // case-sensitive: a stored "English" falls through to the empty string.
        if(getPreferencesString("language").equals("georgian")){
            return "გასვლა";
        }else if(getPreferencesString("language").equals("english")){
            return "Log out";
        }else{
            return "";
        }
    }

    public String doneButtonTitle(){
        // Starts from "" and lets a matching branch overwrite it, which gives the same results as
        // the direct-return methods. For example, a stored "french" matches neither branch, so ""
        // is returned.
        String str = "";

        if(getPreferencesString("language").equals("georgian")){
            str = "დახურე";
        }else if(getPreferencesString("language").equals("english")){
            str = "Close";
        }
        return str;
    }

    public String alertMessageOk(){
        // Follows the same local-variable pattern as doneButtonTitle, with "Ok" as the English
        // text of the positive alert action.
        String str = "";

        if(getPreferencesString("language").equals("georgian")){
            str = "კარგი";
        }else if(getPreferencesString("language").equals("english")){
            str = "Ok";
        }
        return str;
    }
    public String alertMessageNo(){
        // The English text is "Cancel" rather than a literal "No".
        // titlActioneCancelDeleteRideMyRides also returns "Cancel" in English but uses a different
        // Georgian literal.
        String str = "";

        if(getPreferencesString("language").equals("georgian")){
            str = "არა";
        }else if(getPreferencesString("language").equals("english")){
            str = "Cancel";
        }
        return str;
    }
    public String alertMessageErrorTitle(){
        // Falls back to "" like the other methods, so an unknown language gives error alerts an
        // empty title.
        String str = "";

        if(getPreferencesString("language").equals("georgian")){
            str = "შეცდომა";
        }else if(getPreferencesString("language").equals("english")){
            str = "Error";
        }
        return str;

    }
    public String fieldUserNamePlaceHolderSignIn(){
        // Returns the same two literals as fieldUserNamePlaceHolderRegistration, but the two
        // methods are separate copies. Editing one wording leaves the other unchanged.
        if(getPreferencesString("language").equals("georgian")){
            return "სისტემური სახელი";
        }else if(getPreferencesString("language").equals("english")){
            return "System name";
        }else{
            return "";
        }
    }
    public String fieldPasswordPlaceHolderSignIn(){
        // Holds the same texts as fieldPasswordPlaceHolderRegistration, kept as an independent
        // copy.
        if(getPreferencesString("language").equals("georgian")){
            return "პაროლი";
        }else if(getPreferencesString("language").equals("english")){
            return "Password";
        }else{
            return "";
        }
    }

    public String submitButtonSignIn(){
        // Sign-in submit label; as everywhere in this class, any stored value other than the two
        // recognised ones yields "".
        if(getPreferencesString("language").equals("georgian")){
            return "შესვლა";
        }else if(getPreferencesString("language").equals("english")){
            return "Sign in";
        }else{
            return "";
        }
    }
    public String registerButtonSignIn(){
        // Uses the same Georgian literal as submitButtonRegistration, but the English texts
        // differ: "Create account" here, "Create" there.
        if(getPreferencesString("language").equals("georgian")){
            return "რეგისტრაცია";
        }else if(getPreferencesString("language").equals("english")){
            return "Create account";
        }else{
            return "";
        }
    }
    public String enterDataToFieldsMessageSignIn(){
        // Returns the same strings as enterDataToFieldsMessageRegistration.
        // enterAllDataMessageAddEditRides uses the same Georgian text but drops "are" in English.
        if(getPreferencesString("language").equals("georgian")){
            return "შეავსეთ ყველა ველი!";
        }else if(getPreferencesString("language").equals("english")){
            return "All fields are required!";
        }else{
            return "";
        }
    }




    //Registration strings
    public String fieldNamePlaceHolderRegistration(){
        // The registration group starts here; each method repeats the same two-branch check
        // against the stored language.
        if(getPreferencesString("language").equals("georgian")){
            return "სახელი";
        }else if(getPreferencesString("language").equals("english")){
            return "First name";
        }else{
            return "";
        }
    }
    public String fieldLastNamePlaceHolderRegistration(){
        if(getPreferencesString("language").equals("georgian")){
            return "გვარი";
        }else if(getPreferencesString("language").equals("english")){
            return "Last name";
        }else{
            return "";
        }
    }
    public String fieldBirthYearUserNamePlaceHolderRegistration(){
        if(getPreferencesString("language").equals("georgian")){
            return "დაბადების წელი";
        }else if(getPreferencesString("language").equals("english")){
            return "Year of birth";
        }else{
            return "";
        }
    }
    public String fieldGenderPlaceHolderRegistertion(){
        // In English this reads as an instruction, "Select your gender", while the other
        // placeholders are bare field names.
        if(getPreferencesString("language").equals("georgian")){
            return "სქესი";
        }else if(getPreferencesString("language").equals("english")){
            return "Select your gender";
        }else{
            return "";
        }
    }
    public String fieldUserNamePlaceHolderRegistration(){
        if(getPreferencesString("language").equals("georgian")){
            return "სისტემური სახელი";
        }else if(getPreferencesString("language").equals("english")){
            return "System name";
        }else{
            return "";
        }
    }
    public String fieldPasswordPlaceHolderRegistration(){
        if(getPreferencesString("language").equals("georgian")){
            return "პაროლი";
        }else if(getPreferencesString("language").equals("english")){
            return "Password";
        }else{
            return "";
        }
    }
    public String fieldRepeatPasswordPlaceHolderRegistration(){
        // Paired with fieldPasswordPlaceHolderRegistration for the second entry of the password.
        if(getPreferencesString("language").equals("georgian")){
            return "გაიმეორეთ პაროლი";
        }else if(getPreferencesString("language").equals("english")){
            return "Reenter password";
        }else{
            return "";
        }
    }
    public String fieldEmailPlaceHolderRegistration(){
        if(getPreferencesString("language").equals("georgian")){
            return "ელ-ფოსტა";
        }else if(getPreferencesString("language").equals("english")){
            return "E-mail";
        }else{
            return "";
        }
    }
    public String fieldRepeatEmailPlaceHolderRegistration(){
        // Paired with fieldEmailPlaceHolderRegistration for the second entry of the e-mail.
        if(getPreferencesString("language").equals("georgian")){
            return "გაიმეორეთ ელ-ფოსტა";
        }else if(getPreferencesString("language").equals("english")){
            return "Reenter e-mail";
        }else{
            return "";
        }
    }
    public String submitButtonRegistration(){
        if(getPreferencesString("language").equals("georgian")){
            return "რეგისტრაცია";
        }else if(getPreferencesString("language").equals("english")){
            return "Create";
        }else{
            return "";
        }
    }
    public String returnMaleRegistration() {
        // The label depends on the language, for example "Male" under "english". With an empty or
        // unknown stored value, both this method and returnFemaleRegistration return "", so the
        // two options cannot be told apart by text.
        if(getPreferencesString("language").equals("georgian")){
            return "მამრობითი";
        }else if(getPreferencesString("language").equals("english")){
            return "Male";
        }else{
            return "";
        }
    }

    public String returnFemaleRegistration() {
        // Counterpart of returnMaleRegistration; under "english" it returns "Female".
        if(getPreferencesString("language").equals("georgian")){
            return "მდედრობითი";
        }else if(getPreferencesString("language").equals("english")){
            return "Female";
        }else{
            return "";
        }
    }

    public String termsAndConditionsLabelText() {
        // The English sentence ends with "with", and termsAndConditionsButtonText supplies the
        // phrase that completes it, so the two wordings must stay in step per language.
        if(getPreferencesString("language").equals("georgian")){
            return "ღილაკზე დაჭერით თქვენ ეთანხმებით";
        }else if(getPreferencesString("language").equals("english")){
            return "By clicking button you agree with";
        }else{
            return "";
        }
    }
    public String termsAndConditionsButtonText() {
        // Text for the element that completes the sentence started by termsAndConditionsLabelText.
        if(getPreferencesString("language").equals("georgian")){
            return "წესებსა და პირობებს";
        }else if(getPreferencesString("language").equals("english")){
            return "Terms and condtions";
        }else{
            return "";
        }
    }
    public String enterDataToFieldsMessageRegistration(){
        if(getPreferencesString("language").equals("georgian")){
            return "შეავსეთ ყველა ველი!";
        }else if(getPreferencesString("language").equals("english")){
            return "All fields are required!";
        }else{
            return "";
        }
    }
    public String passwordDontMatchMessageRegistration(){
        if(getPreferencesString("language").equals("georgian")){
            return "პაროლები არ ემთხვევა!";
        }else if(getPreferencesString("language").equals("english")){
            return "Passwords don't match!";
        }else{
            return "";
        }
    }
    public String passwordNotLessThanSixSymbolsMessageRegistration(){
        // The figure 6 exists only inside these literals. Changing the required length means
        // editing both language strings here.
        if(getPreferencesString("language").equals("georgian")){
            return "პაროლი არ უნდა იყოს 6 სიმბოლოზე ნაკლები!";
        }else if(getPreferencesString("language").equals("english")){
            return "Password should be at least 6 characters!";
        }else{
            return "";
        }
    }
    public String emailsDoesntMatchMessageRegistration(){
        if(getPreferencesString("language").equals("georgian")){
            // Message for the case where the two e-mail entries differ;
            // emailErrorMatchMessageRegistration covers a malformed address instead.
            return "ელ-ფოსტები არ ემთხვევა!";
        }else if(getPreferencesString("language").equals("english")){
            return "E-mails don't match!";
        }else{
            return "";
        }
    }

    public String emailErrorMatchMessageRegistration(){
        if(getPreferencesString("language").equals("georgian")){
            return "სწორად მიუთითეთ ელ-ფოსტა!";
        }else if(getPreferencesString("language").equals("english")){
            return "Incorect e-mail!";
        }else{
            return "";
        }
    }

    //All Rides strings

    public String titleAllRides() {
        // The all-rides group opens here, with its screen title.
        if(getPreferencesString("language").equals("georgian")){
            return "ყველა დამგზავრება";
        }else if(getPreferencesString("language").equals("english")){
            return "All rides";
        }else{
            return "";
        }
    }

    public String call() {
        // Despite its name, this only returns a label. Language declares no interface, so call is
        // an ordinary method and runs nothing.
        if(getPreferencesString("language").equals("georgian")){
            return "დაურეკე";
        }else if(getPreferencesString("language").equals("english")){
            return "Call";
        }else{
            return "";
        }
    }

    // All Rides end


    //My rides
    public String titleMyRides() {
        if(getPreferencesString("language").equals("georgian")){
            // Title for the list of rides; the following methods supply that screen's
            // delete-dialog texts.
            return "ჩემი დამგზავრებები";
        }else if(getPreferencesString("language").equals("english")){
            return "My rides";
        }else{
            return "";
        }
    }

    public String titleDeleteRideMyRides() {
        if(getPreferencesString("language").equals("georgian")){
            return "დამგზავრების წაშლა";
        }else if(getPreferencesString("language").equals("english")){
            return "Delete ride";
        }else{
            return "";
        }
    }

    public String titleActionDeleteRideMyRides() {
        // Action label of the delete dialog, separate from the dialog title in
        // titleDeleteRideMyRides.
        if(getPreferencesString("language").equals("georgian")){
            return "წაშლა";
        }else if(getPreferencesString("language").equals("english")){
            return "Delete";
        }else{
            return "";
        }
    }

    public String titlActioneCancelDeleteRideMyRides() {
        // Cancel label for the delete dialog; its Georgian literal differs from the one returned
        // by alertMessageNo.
        if(getPreferencesString("language").equals("georgian")){
            return "გაუქმება";
        }else if(getPreferencesString("language").equals("english")){
            return "Cancel";
        }else{
            return "";
        }
    }

    public String titleAddRides() {
        // Shares its Georgian literal with submitButtonTitleAddEditRides, while the English texts
        // differ: "Add new ride" here, "Add" there.
        if(getPreferencesString("language").equals("georgian")){
            return "დამატება";
        }else if(getPreferencesString("language").equals("english")){
            return "Add new ride";
        }else{
            return "";
        }
    }

    public String titleEditRides() {
        // Shares its Georgian literal with submitButtonTitleEditAddEditRides, whose English text
        // is the shorter "Edit".
        if(getPreferencesString("language").equals("georgian")){
            return "რედაქტირება";
        }else if(getPreferencesString("language").equals("english")){
            return "Edit ride";
        }else{
            return "";
        }
    }

    // My rides end

    //Add And Edit rides
    //Titles and text
    public String fieldTypePlaceHolderAddEditRides() {
        // The add/edit ride group starts here and serves both modes, with separate submit titles
        // below.
        if(getPreferencesString("language").equals("georgian")){
            return "დამგზავრების ტიპი";
        }else if(getPreferencesString("language").equals("english")){
            return "Type of ride";
        }else{
            return "";
        }
    }

    public String fieldStartPointNamePlaceHolderAddEditRides() {
        if(getPreferencesString("language").equals("georgian")){
            return "გამგზავრების ადგილი";
        }else if(getPreferencesString("language").equals("english")){
            return "City of departure";
        }else{
            return "";
        }
    }

    public String fieldDestinationPlaceHolderAddEditRides() {
        if(getPreferencesString("language").equals("georgian")){
            return "ჩასვლის ადგილი";
        }else if(getPreferencesString("language").equals("english")){
            return "City of destination";
        }else{
            return "";
        }
    }

    public String fieldDateNamePlaceHolderAddEditRides() {
        if(getPreferencesString("language").equals("georgian")){
            return "თარიღი";
        }else if(getPreferencesString("language").equals("english")){
            return "Date";
        }else{
            return "";
        }
    }

    public String fieldTimePlaceHolderAddEditRides() {
        if(getPreferencesString("language").equals("georgian")){
            return "დრო";
        }else if(getPreferencesString("language").equals("english")){
            return "time";
        }else{
            return "";
        }
    }

    public String fieldPlacesNamePlaceHolderAddEditRides() {
        if(getPreferencesString("language").equals("georgian")){
            return "ადგილების რაოდენობა";
        }else if(getPreferencesString("language").equals("english")){
            return "Number of seats";
        }else{
            return "";
        }
    }

    public String fieldPricePlaceHolderAddEditRides() {
        if(getPreferencesString("language").equals("georgian")){
            return "ფასი";
        }else if(getPreferencesString("language").equals("english")){
            return "Price";
        }else{
            return "";
        }
    }

    public String fieldCarNamePlaceHolderAddEditRides() {
        if(getPreferencesString("language").equals("georgian")){
            return "ავტომობილი";
        }else if(getPreferencesString("language").equals("english")){
            return "Car Make";
        }else{
            return "";
        }
    }

    public String fieldModelPlaceHolderAddEditRides() {
        if(getPreferencesString("language").equals("georgian")){
            return "მოდელი";
        }else if(getPreferencesString("language").equals("english")){
            return "Car Model";
        }else{
            return "";
        }
    }

    public String fieldPhoneCodeNamePlaceHolderAddEditRides() {
        // Label for the dialling-code part of the phone number, separate from
        // fieldPhoneNumberPlaceHolderAddEditRides.
        if(getPreferencesString("language").equals("georgian")){
            return "კოდი";
        }else if(getPreferencesString("language").equals("english")){
            return "Phone code";
        }else{
            return "";
        }
    }

    public String fieldPhoneNumberPlaceHolderAddEditRides() {
        if(getPreferencesString("language").equals("georgian")){
            return "ტელეფონი";
        }else if(getPreferencesString("language").equals("english")){
            return "Phone number";
        }else{
            return "";
        }
    }

    public String fieldCommentrPlaceHolderAddEditRides() {
        if(getPreferencesString("language").equals("georgian")){
            return "კომენტარი";
        }else if(getPreferencesString("language").equals("english")){
            return "Comment";
        }else{
            return "";
        }
    }

    public String travelTypeDriverAddEditRides() {
        // One of two ride-type texts; travelTypePassengerAddEditRides gives the other. With an
        // unknown language both return "".
        if(getPreferencesString("language").equals("georgian")){
            return "მძღოლი";
        }else if(getPreferencesString("language").equals("english")){
            return "Driver";
        }else{
            return "";
        }
    }

    public String travelTypePassengerAddEditRides() {
        if(getPreferencesString("language").equals("georgian")){
            return "მგზავრი";
        }else if(getPreferencesString("language").equals("english")){
            return "Passenger";
        }else{
            return "";
        }
    }

    public String submitButtonTitleAddEditRides() {
        // Submit title for adding a ride; submitButtonTitleEditAddEditRides gives the title used
        // when editing.
        if(getPreferencesString("language").equals("georgian")){
            return "დამატება";
        }else if(getPreferencesString("language").equals("english")){
            return "Add";
        }else{
            return "";
        }
    }

    public String submitButtonTitleEditAddEditRides() {
        if(getPreferencesString("language").equals("georgian")){
            return "რედაქტირება";
        }else if(getPreferencesString("language").equals("english")){
            return "Edit";
        }else{
            return "";
        }
    }

    //Alert messages
    public String enterAllDataMessageAddEditRides() {
        // The alert messages group starts here; each one returns "" when the stored language is
        // unrecognised.
        if(getPreferencesString("language").equals("georgian")){
            return "შეავსეთ ყველა ველი!";
        }else if(getPreferencesString("language").equals("english")){
            return "All fields required!";
        }else{
            return "";
        }
    }

    public String enterPlacesCorrectlyMessageAddEditRides() {
        if(getPreferencesString("language").equals("georgian")){
            return "მიუთითეთ ადგილები სწორად!";
        }else if(getPreferencesString("language").equals("english")){
            return "Places entered incorrectly!";
        }else{
            return "";
        }
    }

    public String enterPlacesRangeMessageAddEditRides() {
        // The bounds 1 and 15 appear only in these literals, so the stated range changes only when
        // both strings are edited.
        if(getPreferencesString("language").equals("georgian")){
            return "ადგილების რაოდენობა არ უნდა იყოს ნაკლები 1 ზე და არ უნდა აღემატებოდეს 15!";
        }else if(getPreferencesString("language").equals("english")){
            return "The number of places should not be less than 1 and more than 15!";
        }else{
            return "";
        }
    }

    public String enterPriceCorrectlyMessageAddEditRides() {
        if(getPreferencesString("language").equals("georgian")){
            return "მიუთითეთ ფასი სწორად!";
        }else if(getPreferencesString("language").equals("english")){
            return "Price entered incorrectly!";
        }else{
            return "";
        }
    }

    public String enterPriceRangeMessageAddEditRides() {
        // The bounds 1 and 50 appear only in these two literals and must be edited together with
        // any change to the allowed price range.
        if(getPreferencesString("language").equals("georgian")){
            return "ფასი არ უნდა არ უნდა იყოს ნაკლები 1 ზე და არ უნდა აღემატებოდეს 50!";
        }else if(getPreferencesString("language").equals("english")){
            return "The Price should not be less than 1 and more than 50!";
        }else{
            return "";
        }
    }

    public String enterPhoneNumberCorrectlyMessageAddEditRides() {
        if(getPreferencesString("language").equals("georgian")){
            return "მიუთითეთ ტელეფონის ნომერი სწორად!";
        }else if(getPreferencesString("language").equals("english")){
            return "Phone number entered incorrectly!";
        }else{
            return "";
        }
    }

    public String enterPhoneNumberNotLessThanSixSymbolsMessageAddEditRides() {
        // Both language texts state the length as 6 digits, so the two must be kept in step if
        // that number changes.
        if(getPreferencesString("language").equals("georgian")){
            return "ტელეფონის ნომერი უნდა შესდგებოდეს 6 ციფრისაგან!";
        }else if(getPreferencesString("language").equals("english")){
            return "Phone number should be 6 digits!";
        }else{
            return "";
        }
    }

    //Add and Edit rides end


    // Terms and conditions start strins
    public String titleTermsAndConditions() {
        // Title for the terms screen whose body comes from termsAndConditionsText.
        if(getPreferencesString("language").equals("georgian")){
            return "წესები და პირობები";
        }else if(getPreferencesString("language").equals("english")){
            return "Terms And Conditions";
        }else{
            return "";
        }
    }

    public String termsAndConditionsText() {
        // Returns HTML markup rather than plain text: a div with an inline 12px font size holding
        // paragraphs and a list. Shown in a plain text view, the tags would appear as-is. Both
        // languages keep the same structure, and "" is returned for an unknown language.
        String str = "";

        if(getPreferencesString("language").equals("georgian")){
            str = "<div style='font-size: 12px;'><p>welrania.ge-ს მომხმარებლის მიერ დადებული განცხადება არ უნდა ეწინააღმდეგებოდეს საქართველოს კანონმდებლობასა და welrania.ge-ს საიტისა და მობილური აპლიკაციის სარგებლობის პირობებს.</p><p>welrania.ge-ს ადმინისტრაციის მიერ იკრძალება:</p><ul><li>ერთი და იმავე შინაარსის მქონე განცხადების, რამდენჯერმე (ერთზე მეტჯერ) განთავსება; </li><li>იკრძალება, ერთზე მეტი ანგარიშის ფლობა (ანგარიშების დუბლირება);</li><li>იკრძალება, შეურაცხმყოფელი და კანონსაწინააღმდეგო განცხადებების განთავსება;</li><li>იკრძალება, ისეთი განცადებების განთავსება, რომელიც არ ითვალისწინებს დამგზავრებას.</li></ul><p>მომხმარელის მიერ განცხადების დადასტურება, ავტომარულად ნიშნავს იმას რომ იგი გაეცნო welrania.ge-ს ვებ-გვერდით და მობილური აპლიკაციით სარგებლობის პირობებს. განცხადების შეზღუდვა და მომხმარებლთა მიერ შესაძლო სანქციები, გულისხმობს განცხადების წაშლას ან/და მომხმარებლის დაბლოკვას. <p/><p>იგივე მოხდება საეჭვო განცხადების შემთხვევაში და ისეთ განცხადებზე, რომლებიც შეეხება ვინმეს პიროვნულ გრძნობებს.</p><p>welrania.ge-ს ადმინისტრაცია, პასუხს არ აგებს დადებულ განცხადებაზე!</p><p>welrania.ge-ს ადმინისტრაცია, პასუხს არ აგებს დამგავრების პროცესზე!</p><p>წესებსა და პირობებში ცვლილება შესაძლებელია welrania.ge-ს ადმინისტრაციის მიერ განხორციელდეს პერიოდულად, ცალმხრივად, თარიღის მითითებით,  welrania.ge-ს საიტით ან მობილური აპლიკაციით მოსარგებლე პირისთვის ინფორმირების ვალდებულების გარეშე.</p></div>";
        }else if(getPreferencesString("language").equals("english")){
            str = "<div style='font-size: 12px;'><p>The announcement created by the user of welrania.ge should not be against law of the republic of Georgia and terms and conditions of welrania.ge web site and mobile application.</p><p>The administration of welrania.ge prohibits following:</p><ul><li>Adding several (more than one) announcements with the same content.</li><li>It is prohibited to have more than one account and duplicate accounts.</li><li>It is prohibited to add offensive announcements and announcements which are against law.</li><li>It is prohibited to add such an announcement which doesn’t imply share a ride.</li></ul><p> Adding an announcement automatically means that user learned terms and conditions of web site and mobile app. Restriction for announcement and possible sanctions against user means removing announcement or block user.<p/><p>The same restriction will be applied for suspicious announcements or the announcements which will offend someone’s person.</p><p> The administration of the administration of welrania.ge is not responsible for the announcement!</p><p>The administration of welrania.ge is not responsible for the process of share a ride!</p><p> The Terms and Conditions may be changed by the welrania.ge administration from time to time, unilaterally, indicating the date, without the obligation to inform the users of the welrania.ge site or mobile application.</p></div>";
        }
        return str;

    }


    // Terms and conditions end strins

    /**
     * Reads the string stored under the given key in the shared preferences file of the same name.
     * @param key preferences file name and entry key
     * @return the stored value, or null if none is set
     */
    private String getPreferencesString(String key) {
        // This initial "" never reaches the caller, because getString below replaces it with the
        // stored value or with the null default.
        String str = "";
        // The same argument serves as both the preferences file name and the entry key; every
        // caller in this class passes "language". MODE_PRIVATE limits the file to this app.
        SharedPreferences sharedPref = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        // Passing null as the default means a missing entry returns null rather than "". The
        // equals checks in the callers therefore require a value to have been saved.
        str = sharedPref.getString(key, null);
        // Writes a debug line under the tag "mylog" on every read. Because each text method reads
        // once or twice, one text lookup produces one or two log lines.
        Log.d("mylog", "value from " + str);
        return str;
    }
}
