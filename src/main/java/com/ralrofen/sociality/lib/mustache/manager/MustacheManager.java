/*
 * Keeps one shared MustacheManager that creates and caches one lookup object per profile
 * attribute, such as country, gender, height or language. Each of these is a MustacheBase
 * subclass; all but MustacheCountry name their data file in a BindMustacheByName annotation, while
 * MustacheCountry fills its cache from a country database. Callers call getInstance, then init
 * with a Context, then a typed getter; each getter builds its object on first call and passes the
 * stored context to that object's init. The inner classes are non-static, so each one holds its
 * manager, and MustacheCountry.init writes the manager's shared context. A few subclasses change
 * the base lookup text: they show several selections as a count plus a unit word, or keep only the
 * first line.
 */
package com.ralrofen.sociality.lib.mustache.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.lidroid.xutils.exception.DbException;
import com.ralrofen.sociality.lib.R;
import com.ralrofen.sociality.lib.app.BaseApplication;
import com.ralrofen.sociality.lib.mustache.MustacheBase;
import com.ralrofen.sociality.lib.mustache.annotation.BindMustacheByName;
import com.ralrofen.sociality.lib.mustache.country.Country;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * mustache管理类
 */
public class MustacheManager {

    /**
     * 一个key对应多个数据的mustache类型
     */
    public static final int MUTI_KEY_TYPE_SUM = 1;


    /**
     * 特殊的adapter中的一个key对应全部的value
     */
    public static final String MUTEX_KEY_ONE_TO_ALL = "one_to_all";

    /**
     * 一个key对应多个其余的数据类型
     */
    public static final int MUTI_KEY_TYPE_OTHER = 2;

    /**
     * Because this is volatile, the double-checked locking in getInstance never lets another
     * thread see a half-built manager through this field.
     */
    private volatile static MustacheManager mInstance = null;

    /**
     * Each attribute field stays null until its getter first runs, then holds the same object for
     * as long as the manager lives; nothing in this class clears these fields.
     */
    private MustacheCountry country;
    private MustacheDisability disability;
    private MustacheEthnicity ethnicity;
    private MustacheGender gender;
    private MustacheMatchGender matchGender;
    private MustacheBodyType bodyType;
    private MustacheHaveChildren haveChildren;
    private MustacheRelationshipStatus relationshipStatus;
    private MustacheWantChildren wantChildren;
    private MustacheHavePets havePets;
    private MustacheEducation education;
    private MustacheLookingFor lookingFor;
    private MustachePolitical political;
    private MustacheIncome income;
    private MustacheFilterIncome filterIncome;
    private MustacheLanguage language;
    private MustacheDistance distance;
    private MustacheOccupation occupation;
    private MustacheCarBrand carBrand;
    private MustacheReligion religion;
    private MustacheHeight height;
    private MustacheWeight weight;
    private MustacheSmoking smoking;
    private MustacheDrinking drinking;
    private MustacheOnOffline onOffline;
    private MustacheNetWorth netWorth;
    private MustacheHairColor hairColor;
    private MustacheEyeColor eyeColor;
    private MustacheBikeType bikeType;
    private MustacheBeenPositiveFor beenPositiveFor;
    private MustacheActivityUploadType activityUploadType;
    private MustacheActivityPickCategory activityPickCategory;
    /**
     * init sets this context, and MustacheCountry.init later replaces it with the application
     * context. Until one of them runs it is null, and any getter called in the meantime passes
     * null to the new object's init.
     */
    private Context mContext = null;

    /**
     * The first null check lets later calls skip the lock. The second check, inside the lock,
     * stops two threads that both saw null from each building a manager.
     */
    public static MustacheManager getInstance() {
        if (mInstance == null) {
            synchronized (MustacheManager.class) {
                if (mInstance == null) {
                    mInstance = new MustacheManager();
                }
            }
        }
        return mInstance;
    }


    /**
     * init must run before the first call to any getter, because each getter reads mContext only
     * when it creates its object. Calling init again does not reach objects that are already
     * cached. The context is stored as given and is not reduced to the application context.
     */
    public void init(Context context) {
        mContext = context;
    }

    /**
     * Same pattern as every getter below: if the field is null, create the object, init it with
     * the current mContext and keep it; later calls return the kept object without running init
     * again.
     */
    public MustacheActivityPickCategory getActivityPickCategory() {
        if (activityPickCategory == null) {
            activityPickCategory = new MustacheActivityPickCategory();
            activityPickCategory.init(mContext);
        }
        return activityPickCategory;
    }

    public MustacheActivityUploadType getActivityUploadType() {
        if (activityUploadType == null) {
            activityUploadType = new MustacheActivityUploadType();
            activityUploadType.init(mContext);
        }
        return activityUploadType;
    }

    public MustacheBeenPositiveFor getBeenPositiveFor() {
        if (beenPositiveFor == null) {
            beenPositiveFor = new MustacheBeenPositiveFor();
            beenPositiveFor.init(mContext);
        }
        return beenPositiveFor;
    }

    public MustacheBikeType getBikeType() {
        if (bikeType == null) {
            bikeType = new MustacheBikeType();
            bikeType.init(mContext);
        }
        return bikeType;
    }

    public MustacheBodyType getBodyType() {
        if (bodyType == null) {
            bodyType = new MustacheBodyType();
            bodyType.init(mContext);
        }
        return bodyType;
    }

    public MustacheCarBrand getCarBrand() {
        if (carBrand == null) {
            carBrand = new MustacheCarBrand();
            carBrand.init(mContext);
        }
        return carBrand;
    }

    /**
     * The first call to this getter runs MustacheCountry.init, which queries the country database,
     * so that first call costs a database read.
     */
    public MustacheCountry getCountry() {
        if (country == null) {
            country = new MustacheCountry();
            country.init(mContext);
        }
        return country;
    }

    public MustacheDisability getDisability() {
        if (disability == null) {
            disability = new MustacheDisability();
            disability.init(mContext);
        }
        return disability;
    }

    public MustacheDistance getDistance() {
        if (distance == null) {
            distance = new MustacheDistance();
            distance.init(mContext);
        }
        return distance;
    }

    public MustacheDrinking getDrinking() {
        if (drinking == null) {
            drinking = new MustacheDrinking();
            drinking.init(mContext);
        }
        return drinking;
    }

    public MustacheEducation getEducation() {
        if (education == null) {
            education = new MustacheEducation();
            education.init(mContext);
        }
        return education;
    }

    public MustacheEthnicity getEthnicity() {
        if (ethnicity == null) {
            ethnicity = new MustacheEthnicity();
            ethnicity.init(mContext);
        }
        return ethnicity;
    }

    public MustacheEyeColor getEyeColor() {
        if (eyeColor == null) {
            eyeColor = new MustacheEyeColor();
            eyeColor.init(mContext);
        }
        return eyeColor;
    }

    public MustacheGender getGender() {
        if (gender == null) {
            gender = new MustacheGender();
            gender.init(mContext);
        }
        return gender;
    }

    public MustacheMatchGender getMatchGender() {
        if (matchGender == null) {
            matchGender = new MustacheMatchGender();
            matchGender.init(mContext);
        }
        return matchGender;
    }

    public MustacheHairColor getHairColor() {
        if (hairColor == null) {
            hairColor = new MustacheHairColor();
            hairColor.init(mContext);
        }
        return hairColor;
    }

    public MustacheHaveChildren getHaveChildren() {
        if (haveChildren == null) {
            haveChildren = new MustacheHaveChildren();
            haveChildren.init(mContext);
        }
        return haveChildren;
    }

    public MustacheHeight getHeight() {
        if (height == null) {
            height = new MustacheHeight();
            height.init(mContext);
        }
        return height;
    }

    public MustacheIncome getIncome() {
        if (income == null) {
            income = new MustacheIncome();
            income.init(mContext);
        }
        return income;
    }

    public MustacheFilterIncome getFilterIncome() {
        if (filterIncome == null) {
            filterIncome = new MustacheFilterIncome();
            filterIncome.init(mContext);
        }
        return filterIncome;
    }

    public MustacheLanguage getLanguage() {
        if (language == null) {
            language = new MustacheLanguage();
            language.init(mContext);
        }
        return language;
    }

    public MustacheLookingFor getLookingFor() {
        if (lookingFor == null) {
            lookingFor = new MustacheLookingFor();
            lookingFor.init(mContext);
        }
        return lookingFor;
    }

    public MustacheNetWorth getNetWorth() {
        if (netWorth == null) {
            netWorth = new MustacheNetWorth();
            netWorth.init(mContext);
        }
        return netWorth;
    }

    public MustacheHavePets getHavePets() {
        if (havePets == null) {
            havePets = new MustacheHavePets();
            havePets.init(mContext);
        }
        return havePets;
    }

    public MustacheOccupation getOccupation() {
        if (occupation == null) {
            occupation = new MustacheOccupation();
            occupation.init(mContext);
        }
        return occupation;
    }

    public MustacheOnOffline getOnOffline() {
        if (onOffline == null) {
            onOffline = new MustacheOnOffline();
            onOffline.init(mContext);
        }
        return onOffline;
    }

    public MustachePolitical getPolitical() {
        if (political == null) {
            political = new MustachePolitical();
            political.init(mContext);
        }
        return political;
    }

    public MustacheRelationshipStatus getRelationshipStatus() {
        if (relationshipStatus == null) {
            relationshipStatus = new MustacheRelationshipStatus();
            relationshipStatus.init(mContext);
        }
        return relationshipStatus;
    }

    public MustacheReligion getReligion() {
        if (religion == null) {
            religion = new MustacheReligion();
            religion.init(mContext);
        }
        return religion;
    }

    public MustacheSmoking getSmoking() {
        if (smoking == null) {
            smoking = new MustacheSmoking();
            smoking.init(mContext);
        }
        return smoking;
    }

    public MustacheWantChildren getWantChildren() {
        if (wantChildren == null) {
            wantChildren = new MustacheWantChildren();
            wantChildren.init(mContext);
        }
        return wantChildren;
    }

    public MustacheWeight getWeight() {
        if (weight == null) {
            weight = new MustacheWeight();
            weight.init(mContext);
        }
        return weight;
    }


    /**
     * 动态国家数据
     */
    @SuppressLint("ParcelCreator")
    public class MustacheCountry extends MustacheBase {
        public static final int COUNTRY = 1001;

        /**
         * This override does not load an annotated data file. It stores the application context on
         * the manager and puts every Country row into mCacheDataMap, keyed by id with the name as
         * value. The context passed in must be non-null, because getApplicationContext is called
         * on it.
         */
        @Override
        public void init(Context context) {
            MustacheManager.this.mContext = context.getApplicationContext();
            // If the application has no country database, the cache is left unfilled and no error
            // is raised.
            if (BaseApplication.getInstance().countryDbUtils != null) {
                List<Country> countryList = null;
                try {
                    countryList = BaseApplication.getInstance().countryDbUtils.findAll(Country.class);
                    for (Country country : countryList) {
                        mCacheDataMap.put(country.id, country.name);
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Reads the database again on every call instead of using mCacheDataMap, so the list
         * follows the rows in the order findAll returns them. The result is an empty list when the
         * database is absent or findAll throws.
         */
        @Override
        public List<Map.Entry<String, String>> getCacheDataList() {
            List<Map.Entry<String, String>> dataList = new ArrayList<>();
            if (BaseApplication.getInstance().countryDbUtils != null) {
                List<Country> countryList = null;
                try {
                    countryList = BaseApplication.getInstance().countryDbUtils.findAll(Country.class);
                    for (Country country : countryList) {
                        // A one-entry HashMap is used only to get a Map.Entry that pairs id with
                        // name. next() takes its single entry.
                        Map<String, String> dataMap = new HashMap<>();
                        dataMap.put(country.id, country.name);
                        dataList.add(dataMap.entrySet().iterator().next());
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
            return dataList;
        }
    }

    /**
     * 疾病数据
     */
    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "disability.mustache")
    public class MustacheDisability extends MustacheBase {
        public static final String DISABILITY = "1003";

        /**
         * Counts the keys that getKeysByTotal returns as a comma-separated string. When there is
         * more than one, it returns the count plus the localized R.string.STDs word; when there is
         * exactly one, it returns the base lookup text up to the first newline. When there are
         * none, it returns an empty string, not defaultStr.
         */
        @Override
        public String getMustacheData(Integer keys, String sep, String defaultStr) {
            String sd = getKeysByTotal(keys + "", MUTI_KEY_TYPE_SUM);
            int num = 0;
            // split drops trailing empty pieces, so "4" and "4," both count as 1 and "4,16" counts
            // as 2. An empty or null string gives 0.
            if (!TextUtils.isEmpty(sd)) {
                num = sd.split(",").length;
            }
            String tempDisability = "";
            // Example: sd "2,8,32" gives num 3, so the result is "3 " followed by the STDs string,
            // and no name is looked up.
            if (num > 1) {
                int size = num;
                tempDisability = size + " " + BaseApplication.getInstance().getResources().getString(R.string.STDs);
            } else if (num == 1) {
                // If the base text is "A\nB", only "A" is kept. If the base text is empty, the
                // result stays as the empty string.
                String data = super.getMustacheData(keys, sep, defaultStr);
                if(!TextUtils.isEmpty(data)){
                    int index = data.indexOf("\n");
                    if(index > -1){
                        tempDisability = data.substring(0,index);
                    }else{
                        tempDisability = data;
                    }
                }
            }

            return tempDisability;

        }

        /**
         * 获取key对应的疾病数据,只取第一行
         */
        public String getMustacheDataAll(Integer keys, String sep, String defaultStr) {
            // When keys is null, defaultStr comes back unchanged. Otherwise the first line of the
            // base lookup replaces defaultStr even when that line is empty. Unlike
            // getMustacheData, several keys are never turned into a count.
            if (keys != null) {
                String data = super.getMustacheData(keys, sep, defaultStr);
                if(!TextUtils.isEmpty(data)){
                    int index = data.indexOf("\n");
                    if(index > -1){
                        data = data.substring(0,index);
                    }
                }
                defaultStr = data;
            }
            return defaultStr;
        }
    }

    /**
     * The SuppressLint mutes Android lint's ParcelCreator check, which flags Parcelable classes
     * that lack a CREATOR field. All behavior comes from MustacheBase, and the annotation's
     * dataPath names the file that backs this lookup.
     */
    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "distance.mustache")
    public class MustacheDistance extends MustacheBase {
    }

    /**
     * A subclass added like this one also needs a cached field and a lazy getter in the manager; a
     * class without a getter never gets init called on it.
     */
    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "drinking.mustache")
    public class MustacheDrinking extends MustacheBase {
    }


    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "education.mustache")
    public class MustacheEducation extends MustacheBase {
    }


    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "ethnicity.mustache")
    public class MustacheEthnicity extends MustacheBase {
    }

    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "eye_color.mustache")
    public class MustacheEyeColor extends MustacheBase {
    }

    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "gender.mustache")
    public class MustacheGender extends MustacheBase {
        /**
         * Both values are bit flags, 0x1 and 0x2.
         */
        public static final int FEMALE = 0x1;//女
        public static final int MALE = 0x2;//男
        /**
         * Each of these lists is a comma-separated string without spaces, and the is* checks below
         * depend on that exact format. The lists are public and not final, so callers can reassign
         * them.
         */
        public String keysOfMale = "2,8,32,128";
        public String keysOfFemale = "1,4,256,512";
        public String keysOfCouple = "16,64";

        /**
         * Adding a comma on each side of both the list and the argument means only whole entries
         * match. "2" matches ",2,8,32,128," but "12", "" and null (which becomes ",null,") do not.
         * A run of neighbouring entries such as "2,8" also matches.
         */
        public boolean isMale(String gender) {
            return ("," + keysOfMale + ",").contains("," + gender + ",");
        }

        public boolean isFemale(String gender) {
            return ("," + keysOfFemale + ",").contains("," + gender + ",");
        }

        public boolean isCouple(String gender) {
            return ("," + keysOfCouple + ",").contains("," + gender + ",");
        }
    }

    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "match_gender.mustache")
    public class MustacheMatchGender extends MustacheBase {
    }

    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "hair_color.mustache")
    public class MustacheHairColor extends MustacheBase {
    }



    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "have_children.mustache")
    public class MustacheHaveChildren extends MustacheBase {
    }


    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "height.mustache")
    public class MustacheHeight extends MustacheBase {
    }


    /**
     * This income lookup and MustacheFilterIncome are separate objects with separate data files
     * and separate caches, so the same key can give different text in each.
     */
    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "income.mustache")
    public class MustacheIncome extends MustacheBase {
    }

    /**
     * filter界面收入ID
     */
    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "filter_income.mustache")
    public class MustacheFilterIncome extends MustacheBase {
    }


    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "language.mustache")
    public class MustacheLanguage extends MustacheBase {
        /**
         * The unit word is read from application resources in an instance initializer, so
         * BaseApplication must be set up before this class is first constructed.
         */
        public String languagesUnit;

        {
            languagesUnit = BaseApplication.getInstance().getApplicationContext().getResources().getString(R.string.languages);
        }

        /**
         * Counts the commas in the looked-up text, not in the keys. Example: base text
         * "English,French" becomes "2 " followed by languagesUnit, while a single name is returned
         * as it is. An empty result is returned unchanged.
         */
        @Override
        public String getMustacheData(Integer keys, String sep, String defaultStr) {
            String data = super.getMustacheData(keys, sep, defaultStr);
            if(!TextUtils.isEmpty(data) && data.split(",").length > 1) {
                data = data.split(",").length + " " + languagesUnit;
            }
            return data;
        }
    }


    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "have_pets.mustache")
    public class MustacheHavePets extends MustacheBase {
    }


    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "looking_for.mustache")
    public class MustacheLookingFor extends MustacheBase {
    }

    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "net_worth.mustache")
    public class MustacheNetWorth extends MustacheBase {
    }


    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "occupation.mustache")
    public class MustacheOccupation extends MustacheBase {
    }

    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "on_offline.mustache")
    public class MustacheOnOffline extends MustacheBase {
        /**
         * These statuses are String constants, unlike the int constants in MustacheGender, so they
         * must be compared as strings.
         */
        public static final String ONLINE = "1";
        public static final String OFFLINE = "2";
    }

    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "political.mustache")
    public class MustachePolitical extends MustacheBase {
    }

    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "relationship_status.mustache")
    public class MustacheRelationshipStatus extends MustacheBase {
    }


    /**
     * Like the other annotated subclasses, this one keeps the cached data that MustacheBase loads
     * from its dataPath file, and the manager's getter returns the same object for as long as the
     * manager lives.
     */
    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "religion.mustache")
    public class MustacheReligion extends MustacheBase {
    }


    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "smoking.mustache")
    public class MustacheSmoking extends MustacheBase {
    }


    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "want_children.mustache")
    public class MustacheWantChildren extends MustacheBase {
    }

    /**
     * The dataPath string must match the data file name exactly. The annotation is the only place
     * this class refers to its file.
     */
    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "weight.mustache")
    public class MustacheWeight extends MustacheBase {
    }


    /**
     * 汽车类型
     */
    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "car_brand.mustache")
    public class MustacheCarBrand extends MustacheBase {

    }


    /**
     * 身体类型数据
     */
    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "body_type.mustache")
    public class MustacheBodyType extends MustacheBase {

    }

    /**
     * The data file name differs from the class name, so renaming either one does not change which
     * file is read; only the annotation decides that.
     */
    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "bike_moto_type.mustache")
    public class MustacheBikeType extends MustacheBase {
    }


    /**
     * activity 阳性种类
     */
    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "been_positive_for.mustache")
    public class MustacheBeenPositiveFor extends MustacheBase {
    }

    /**
     * activity 分享类别
     */
    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "activity_upload_type.mustache")
    public class MustacheActivityUploadType extends MustacheBase {
    }


    /**
     * activity 选择类别
     */
    @SuppressLint("ParcelCreator")
    @BindMustacheByName(dataPath = "activity_pick_category.mustache")
    public class MustacheActivityPickCategory extends MustacheBase {
    }

}
