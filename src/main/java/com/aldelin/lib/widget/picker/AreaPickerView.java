/*
 * Builds a linked province, city and district selector from three NumberPickerView wheels inflated
 * from a layout. Location data is parsed once with Gson from a JSON file (assets or external
 * storage) into static fields that every instance shares. That data is then flattened into nested
 * name lists that fill the wheels. A caller may call useCustomData first, then constructs the view
 * and calls one of the init overloads. After that, a settled scroll on a higher wheel reloads the
 * lower wheels through onValueChange, and getResults and getFullNameResult map the three index
 * fields back to names in the parsed data.
 */
package com.aldelin.lib.widget.picker;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.aldelin.lib.util.FileUtils;
import com.aldelin.lib.widget.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 省市区三级联动选择控件
 */
public class AreaPickerView extends LinearLayout implements NumberPickerView.OnValueChangeListener, NumberPickerView.OnValueChangeListenerInScrolling {

    //------------------------------------静态默认配置--------------------------------//
    private static final String TEXT_SPECIAL = "特别行政区";
    /**
     * Suffixes appended by getFullProvinceName and getFullCityName; parseIndexByInitName also
     * strips the county, city and district ones from list entries when matching city names.
     */
    private static final String TEXT_PROVINCE = "省";
    private static final String TEXT_AUTONOMOUS = "自治区";
    private static final String TEXT_CITY = "市";
    private static final String TEXT_DISTINCT = "区";
    private static final String TEXT_COUNTY = "县";
    //为空时使用的占位符
    private static final String NO_VALUE_PLACE_HODLER = "---";
    //决定省、市字段结尾是否拼接省、市等字段
    private static boolean mUseProvinceAndCityResultSuffix = true;
    //--------------------------------------------------------------------------------//

    //-----------------------------------自定义数据配置-----------------------------------//
    //默认为AsssetFile文件路径，可通过useCustomData(CustomHelper)进行自定义
    private static String LOCATION_DATA_FILE = "locations.json";
    //自定义文件是否在SD卡上
    private static boolean USE_SD_FILE = false;
    //----------------------------------------------------------------------------------//

    //初始化定位地址
    private String mInitProvinceName;
    /**
     * The city and district init names survive between calls: init(String[]) with one element
     * changes only the province name and leaves earlier city and district names in place.
     */
    private String mInitCityName;
    private String mInitDistrictName;
    //省、市、区选择器
    private NumberPickerView mProvincePickerView;
    /**
     * Bound once in initInternal; all styling, data and visibility calls go through these three
     * wheels.
     */
    private NumberPickerView mCityPickerView;
    private NumberPickerView mDistrictPickerView;
    //当前省、市、区索引
    private int mProvincePickerIndex = -1;
    /**
     * An index of -1 means no selection. setProvincePicker turns an out-of-range province index
     * into 0, while setCityPicker and setDistrictPicker turn an out-of-range index into the middle
     * of their list.
     */
    private int mCityPickerIndex = -1;
    private int mDistrictPickerIndex = -1;
    //文字颜色配置
    private int mSelectedTextColor = DEFAULT_SELECT_TEXT_COLOR;
    private int mNormalTextColor = DEFAULT_NORMAL_TEXT_COLOR;
    /**
     * ARGB values with full alpha, used unless initAttr reads a color attribute from XML.
     */
    private static final int DEFAULT_NORMAL_TEXT_COLOR = 0xff555555;
    private static final int DEFAULT_SELECT_TEXT_COLOR = 0xffee5544;
    //文字尺寸配置
    private int mNormalTextSize = 0;
    /**
     * Pixel sizes read by initAttr; they stay 0 when the attribute is absent and are handed to
     * each wheel unchanged in initInternal.
     */
    private int mSelectTextSize = 0;
    private int mHintTextSize = 0;
    //其他配置
    private int mShowCount = 0;
    /**
     * False unless the ShowDivider attribute is set in XML.
     */
    private boolean mShowDivider;
    //------------------------------------------------------------------------------//

    //数据字符长度判断对照值
    private static final int LEN_2 = 2;
    private static final int LEN_3 = 3;
    /**
     * LEN_5 is the length at which getCityName truncates a city name, and LEN_6 is the cap that
     * getDistrictName applies to district names.
     */
    private static final int LEN_5 = 5;
    private static final int LEN_6 = 6;
    //省、市、其数据列表
    private static List<String> mProvinceList;
    /**
     * Parallel static lists shared by all instances: mCityList.get(i) and mDistrictList.get(i)
     * belong to mProvinceList.get(i), and mDistrictList.get(i).get(j) holds the districts of city
     * j. They are built once by parseListData and rebuilt only after useCustomData sets them to
     * null.
     */
    private static List<List<String>> mCityList;
    private static List<List<List<String>>> mDistrictList;
    //数据对应实体对象
    public static Location mLocationData;
    //是否使用默认数据
    private static boolean mUseDefaultData = true;

    /**
     * Without an AttributeSet, initAttr is skipped, so the wheels use the field defaults: colors
     * from the constants, and size and count 0.
     */
    public AreaPickerView(Context context) {
        super(context);
        //初始化内部数据
        initInternal(context);
    }

    /**
     * initAttr must run before initInternal, because initInternal copies the parsed sizes, count,
     * divider flag and colors onto the wheels.
     */
    public AreaPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        /**初始化自定义attribute参数*/
        initAttr(context, attrs);
        //初始化内部数据
        initInternal(context);
    }

    public AreaPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        /**初始化自定义attribute参数*/
        initAttr(context, attrs);
        //初始化内部数据
        initInternal(context);
    }

    /**
     * 初始化默认数据
     */
    private void initInternal(Context context) {
        //初始化三级联动选择控件对应的ViewGroup
        View view = inflate(context, R.layout.layout_picker_area, null);
        // Inflated with a null root, so the layout's own root params are not applied; MATCH_PARENT
        // params are given here so the content fills this LinearLayout.
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        //绑定控件并设置监听事件
        mProvincePickerView = view.findViewById(R.id.picker_province);
        mCityPickerView = view.findViewById(R.id.picker_city);
        mDistrictPickerView = view.findViewById(R.id.picker_district);
        // All three wheels report settled value changes to onValueChange, which keeps the index
        // fields and the lower wheels in step.
        mProvincePickerView.setOnValueChangedListener(this);
        mCityPickerView.setOnValueChangedListener(this);
        mDistrictPickerView.setOnValueChangedListener(this);

        // Only the city wheel is registered for in-scroll changes, and onValueChangeInScrolling
        // does nothing with them.
        mCityPickerView.setOnValueChangeListenerInScrolling(this);

        // 初始化 Text Size
        mProvincePickerView.setNormalTextSize(mNormalTextSize);
        mCityPickerView.setNormalTextSize(mNormalTextSize);
        mDistrictPickerView.setNormalTextSize(mNormalTextSize);
        mProvincePickerView.setSelectTextSize(mSelectTextSize);
        mCityPickerView.setSelectTextSize(mSelectTextSize);
        mDistrictPickerView.setSelectTextSize(mSelectTextSize);
        mProvincePickerView.setHintTextSize(mHintTextSize);
        mCityPickerView.setHintTextSize(mHintTextSize);
        mDistrictPickerView.setHintTextSize(mHintTextSize);

        // 初始化显示的个数
        mProvincePickerView.setShowCount(mShowCount);
        mCityPickerView.setShowCount(mShowCount);
        mDistrictPickerView.setShowCount(mShowCount);

        //设置默认是否显示分割线
        mProvincePickerView.setShowDivider(mShowDivider);
        mCityPickerView.setShowDivider(mShowDivider);
        mDistrictPickerView.setShowDivider(mShowDivider);

        //地址存在缺失的时候禁止周期性滚动
        mProvincePickerView.setWrapSelectorWheel(false);
        mCityPickerView.setWrapSelectorWheel(false);
        mDistrictPickerView.setWrapSelectorWheel(false);

        //初始化配色方案
        setColor(mSelectedTextColor, mNormalTextColor);
    }

    /**
     * 初始化分类样式attribute参数
     */
    private void initAttr(Context context, AttributeSet attrs) {
        // The two- and three-argument constructors can still receive a null AttributeSet, in which
        // case all defaults stay.
        if (attrs == null) {
            return;
        }
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AreaPickerView);
        // Only attributes actually present in XML are iterated, so any attribute that is not set
        // keeps its field initializer.
        int count = ta.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attr = ta.getIndex(i);
            if (attr == R.styleable.AreaPickerView_area_NormalTextColor) {
                mNormalTextColor = ta.getColor(attr, DEFAULT_NORMAL_TEXT_COLOR);
            } else if (attr == R.styleable.AreaPickerView_area_SelectedColor) {
                mSelectedTextColor = ta.getColor(attr, DEFAULT_SELECT_TEXT_COLOR);
            } else if (attr == R.styleable.AreaPickerView_area_NormalTextSize) {
                mNormalTextSize = ta.getDimensionPixelSize(attr, 0);
            } else if (attr == R.styleable.AreaPickerView_area_SelectedTextSize) {
                mSelectTextSize = ta.getDimensionPixelSize(attr, 0);
            } else if (attr == R.styleable.AreaPickerView_area_HintTextSize) {
                mHintTextSize = ta.getDimensionPixelSize(attr, 0);
            } else if (attr == R.styleable.AreaPickerView_area_ShowCount) {
                mShowCount = ta.getInt(attr, 3);
            } else if (attr == R.styleable.AreaPickerView_area_ShowDivider) {
                mShowDivider = ta.getBoolean(attr, true);
            }
        }
        // The TypedArray is released only after every value has been read out of it.
        ta.recycle();
    }

    /**
     * 默认初始化数据，使用当前索引
     */
    public void init() {
        // Uses the index fields as they are. On a first call they are all -1, giving province 0
        // and the middle city and district; for example, with 5 cities the city index becomes 2.
        initPickerDataInternal(false);
    }

    /**
     * 根据索引初始化数据
     *
     * @param ints 省市区索引
     */
    public void init(int[] ints) {
        // Length 1 sets only the province, 2 adds the city, and 3 adds the district; any other
        // length sets only the province. Values are not checked here, and out-of-range ones are
        // replaced in setValuesForPicker.
        if (ints != null && ints.length > 0) {
            mProvincePickerIndex = ints[0];
            if (ints.length == 2) {
                mCityPickerIndex = ints[1];
            }
            if (ints.length == 3) {
                mCityPickerIndex = ints[1];
                mDistrictPickerIndex = ints[2];
            }
        }

        initPickerDataInternal(false);
    }

    /**
     * 根据地址名称初始化数据
     *
     * @param strings 省市区名称
     */
    public void init(String[] strings) {
        boolean initWithProperty = false;
        // Non-empty names trigger lookup by name. Index fields are not reset first, so a name that
        // matches nothing leaves the previous index in place.
        if (strings != null && strings.length > 0) {
            initWithProperty = true;
            mInitProvinceName = strings[0];
            if (strings.length == 2) {
                mInitCityName = strings[1];
            }
            if (strings.length == 3) {
                mInitCityName = strings[1];
                mInitDistrictName = strings[2];
            }
        }

        initPickerDataInternal(initWithProperty);
    }

    /**
     * 根据名称初始化，适配的地址名称在[mProvinceList.get(i), mCityList.get(i).get(j), mDistrictList.get(i).get(j).get(k)]
     * 适配的关键字段为[mProvinceList.get(i), mCityList.get(i).get(j), mDistrictList.get(i).get(j).get(k)]
     *
     * @param isInit 是否以初始化名称来初始化数据
     */
    private void initPickerDataInternal(boolean isInit) {
        //加载定位数据
        parseJsonData(getContext());

        //解析归纳数据并存储
        parseListData();

        //根据名称初始化索引
        if (isInit) {
            // Runs after parseListData so the lists it scans exist; any index it sets is still
            // range-checked by setValuesForPicker.
            parseIndexByInitName();
        }

        //根据索引设置选择器中数据
        setValuesForPicker();
    }

    /**
     * 获取所有索引对应的数据
     */
    private static void parseJsonData(Context context) {
        try {
            String json = null;
            // The file is read only while mLocationData is null, so after a successful load later
            // calls reuse the parsed data until useCustomData clears it.
            if (mLocationData == null) {
                //从SD卡获取数据
                if (USE_SD_FILE){
                    json = FileUtils.readTxtFile(LOCATION_DATA_FILE);
                }
                //存在缺失时优先保证数据完整，加载默认数据
                if (TextUtils.isEmpty(json)){
                    // When the external file gave no text, the same path is read from assets
                    // instead.
                    json = FileUtils.readAssetFile(context, LOCATION_DATA_FILE);
                }
                Gson gson = new Gson();
                mLocationData = gson.fromJson(json, Location.class);
            }
        } catch (Exception e) {
            // A read or parse failure is only printed and leaves mLocationData null. parseListData
            // then returns without building lists, and if they were never built setValuesForPicker
            // hides all three wheels.
            e.printStackTrace();
        }
    }

    /**
     * 按名字设置索引
     * 适配的关键字段为[mProvinceList.get(i), mCityList.get(i).get(j), mDistrictList.get(i).get(j).get(k)]
     * 此处注意歧义字段 xx县、xx市、xx区、xx州 等不规范的地址，将省市区分开设置
     */
    private void parseIndexByInitName() {

      /*============================省份索引============================*/
        //默认/未初始化时不处理
        if (mInitProvinceName == null || mProvinceList == null || mProvinceList.size() <= 0) {
            return;
        }
        //省/自治区名/直辖市
        for (int i = 0; i < mProvinceList.size(); i++) {
            // The first entry that equals the init name or is contained in it wins, so list order
            // decides ties; for example, "广东省" matches the entry "广东".
            if (mProvinceList.get(i).equals(mInitProvinceName) || mInitProvinceName.contains(mProvinceList.get(i))) {
                mProvincePickerIndex = i;
                break;
            }
        }

        /*==============================城市索引===========================*/
        //默认/未初始化时不处理
        if (mProvincePickerIndex < 0 || mInitCityName == null || mCityList == null || mCityList.size() <= 0 || mProvincePickerIndex >= mCityList.size()) {
            return;
        }
        //市/州/地区(包含：[xx县/xx市/xx州/xx区] 等字端对应的属于该省的[县名-县名-县名]、市名、州名、区名)
        List<String> cityList = mCityList.get(mProvincePickerIndex);
        //移位城市索引
        for (int i = 0; i < cityList.size(); i++) {
            //省直辖的县级行政区：以区县名作为城市名匹配
            if (mUseDefaultData && mInitCityName.equals(String.valueOf("省直辖"))) {
                // Moves the district name into the city slot and clears the district, so the
                // district search below returns early.
                mInitCityName = mInitDistrictName;
                mInitDistrictName = null;
            }
            // The tests are tried in order and the first city passing any of them is chosen. Names
            // truncated by getCityName end in "..", so "ABCD.." matches an init name starting with
            // "ABCD". The later tests remove every 县, 市, 区 or 州 from the entry, not only a
            // trailing one, before the contains check; for example, "X州" becomes "X".
            if (cityList.get(i).equals(mInitCityName)
                    //截断显示的名称按前缀匹配
                    || (cityList.get(i).endsWith("..") && mInitCityName.startsWith(cityList.get(i).substring(0, cityList.get(i).length() - 2)))
                    //市名/州名/区名 识别错误的问题
                    || mInitCityName.contains(cityList.get(i))
                    //去除后缀再次匹配
                    || mInitCityName.contains(cityList.get(i).replace(TEXT_COUNTY, ""))
                    //去除后缀再次匹配
                    || mInitCityName.contains(cityList.get(i).replace(TEXT_CITY, ""))
                    //去除后缀再次匹配
                    || mInitCityName.contains(cityList.get(i).replace(TEXT_DISTINCT, ""))
                    //去除后缀再次匹配
                    || mInitCityName.contains(cityList.get(i).replace("州", ""))) {
                mCityPickerIndex = i;
                break;
            }
        }

        /*===========================区/县索引==========================*/
        //默认/未初始化时不处理
        if (mCityPickerIndex < 0 || mInitDistrictName == null || mDistrictList == null
                || mDistrictList.size() <= 0 || mProvincePickerIndex >= mDistrictList.size()) {
            return;
        }
        List<List<String>> district = mDistrictList.get(mProvincePickerIndex);
        if (district == null || district.size() <= 0) {
            return;
        }
        if (mCityPickerIndex >= district.size()) {
            return;
        }
        List<String> cityDistrict = district.get(mCityPickerIndex);
        if (cityDistrict == null || cityDistrict.size() <= 0) {
            return;
        }
        //匹配区/县名称
        for (int i = 0; i < cityDistrict.size(); i++) {
            // District list entries were cut to 6 characters, so a longer full district name still
            // contains its truncated entry and matches through contains.
            if (cityDistrict.get(i).equals(mInitDistrictName)
                    || mInitDistrictName.contains(cityDistrict.get(i))) {
                mDistrictPickerIndex = i;
                break;
            }
        }
    }

    /**
     * 解析数据
     */
    private void parseListData() {

        // The lists are built only once. When all three are non-empty they are kept, which is why
        // useCustomData sets them to null to force a rebuild.
        if ((mProvinceList != null && mProvinceList.size() != 0)
                && (mCityList != null && mCityList.size() != 0)
                && (mDistrictList != null && mDistrictList.size() != 0)) {
            return;
        }

        if (mLocationData == null) {
            return;
        }

        List<Location.Province> data = mLocationData.getData();
        if (data == null || data.size() <= 0) {
            return;
        }

        // Fresh lists replace any earlier ones before the data is walked.
        mProvinceList = new ArrayList<>();
        mCityList = new ArrayList<>();
        mDistrictList = new ArrayList<>();

        /**省（municipality直辖市/province/autonomous region自治区/special administrativeregion特别行政区）**/
        for (Location.Province p : data) {
            // A null province adds nothing to any of the three lists, which keeps index i aligned
            // across them.
            if (p != null) {
                mProvinceList.add(getProvinceName(p));

                List<Location.City> cities = p.getCities();
                List<List<String>> cities2 = new ArrayList<>();
                // Despite the names, district1 collects this province's city names and cities2
                // collects one district list per city.
                List<String> district1 = new ArrayList<>();

                /**市（city州/region地区/直辖市：municipality）*/
                if (cities != null && cities.size() > 0) {
                    for (Location.City c : cities) {
                        if (c != null) {
                            // A null city is skipped in both district1 and cities2, so for each
                            // province the city count and the district-list count stay equal.
                            district1.add(getCityName(c));

                            List<Location.District> districts = c.getDistricts();
                            /**区（县）district/county**/
                            cities2.add(getDistrictList(districts));
                        }
                    }
                } else {
                    if (cities == null) {
                        cities = new ArrayList<>();
                    }
                    Location.City city = new Location.City();
                    city.setId(0);
                    city.setName(NO_VALUE_PLACE_HODLER);
                    cities.add(city);
                }
                // Added even when empty, so a province without cities still has an entry at its
                // index; setCityPicker then sees the empty list and calls setNoCity.
                mCityList.add(district1);
                mDistrictList.add(cities2);
            }
        }
    }

    private String getProvinceName(Location.Province p) {
        // Returned unchanged, so a null name from the data becomes a null entry in mProvinceList.
        return p.getName();
    }

    private String getCityName(Location.City c) {
        String cityName = c.getName();
        //名称过长时截断显示
        if (cityName != null && cityName.length() >= LEN_5) {
            return cityName.substring(0, 4) + "..";
        } else {
            return cityName;
        }
    }

    private String getDistrictName(Location.District d) {
        String distinctName;
        distinctName = d.getName();

        // Names longer than 6 characters are cut to 6 with no marker; a name of exactly 6 is kept.
        if (distinctName != null && distinctName.length() > LEN_6) {
            return distinctName.substring(0, 6);
        } else {
            return distinctName;
        }
    }

    private List<String> getDistrictList(List<Location.District> districts) {
        List<String> districtStringList = new ArrayList<>();
        // A null or empty district list gives an empty list, which setDistrictPicker later shows
        // as the placeholder.
        if (districts != null && districts.size() > 0) {
            for (Location.District d : districts) {
                if (d != null) {
                    districtStringList.add(getDistrictName(d));
                }
            }
        }

        return districtStringList;
    }

    /**
     * 初始化所有联动选择器中要显示的数据
     */
    private void setValuesForPicker() {
        // Must run first: it range-checks mProvincePickerIndex, and setCityPicker and
        // setDistrictPicker then index with it.
        setProvincePicker();

        //在"省"数据不存在时不再重复加载剩余两级选择器数据，默认直接隐藏
        if (mProvinceList == null || mProvinceList.size() <= 0) {
            // Nothing in this class sets these wheels back to VISIBLE, so they stay hidden for
            // this view.
            setNumberPickerVisibility(mProvincePickerView, View.GONE);
            setNumberPickerVisibility(mCityPickerView, View.GONE);
            setNumberPickerVisibility(mDistrictPickerView, View.GONE);
            return;
        }

        //默认加载当前索引对应的第一个值
        if (mCityList == null || mCityList.size() <= 0) {
            setNumberPickerVisibility(mCityPickerView, View.GONE);
            setNumberPickerVisibility(mDistrictPickerView, View.GONE);
        } else {
            setCityPicker();

            if (mDistrictList == null || mDistrictList.size() <= 0) {
                setNumberPickerVisibility(mDistrictPickerView, View.GONE);
            } else {
                setDistrictPicker();
            }
        }
    }


    /**
     * 根据索引设置省份
     *
     * @param mProvincePickerIndex 省级索引
     */
    public void setProvincePickerIndex(int mProvincePickerIndex) {
        // Out-of-range indexes, and calls made before the lists exist, are ignored. This call does
        // not itself reload the city or district wheels.
        if (mProvinceList == null || mProvinceList.size() <= 0 || mProvincePickerIndex >= mProvinceList.size() || mProvincePickerIndex < 0) {
            return;
        }
        this.mProvincePickerIndex = mProvincePickerIndex;
        mProvincePickerView.setPickedIndexRelativeToRaw(mProvincePickerIndex);
    }

    /**
     * 根据索引设置城市
     *
     * @param mCityPickerIndex 市级索引
     */
    public void setCityPickerIndex(int mCityPickerIndex) {
        // The city index is checked against the city list of the currently selected province.
        if (mCityList == null || mCityList.size() <= 0 || mProvincePickerIndex < 0 || mProvincePickerIndex >= mCityList.size()
                || mCityPickerIndex >= mCityList.get(mProvincePickerIndex).size() || mCityPickerIndex < 0) {
            return;
        }
        this.mCityPickerIndex = mCityPickerIndex;
        mCityPickerView.setPickedIndexRelativeToRaw(mCityPickerIndex);
        // Reset so that setDistrictPicker falls back to the middle district of the new city, for
        // example index 3 when there are 7 districts.
        mDistrictPickerIndex = -1;
        setDistrictPicker();
    }

    /**
     * 根据索引设置城区
     *
     * @param mDistrictPickerIndex 区级索引
     */
    public void setDistrictPickerIndex(int mDistrictPickerIndex) {
        // Checked against the district list of the current province and city, so the province and
        // city indexes must already be valid.
        if (mDistrictList == null || mDistrictList.size() <= 0 || mProvincePickerIndex < 0 || mProvincePickerIndex >= mDistrictList.size()
                || mCityPickerIndex < 0 || mCityPickerIndex >= mDistrictList.get(mProvincePickerIndex).size()
                || mDistrictPickerIndex >= mDistrictList.get(mProvincePickerIndex).get(mCityPickerIndex).size() || mDistrictPickerIndex < 0) {
            return;
        }
        this.mDistrictPickerIndex = mDistrictPickerIndex;
        mDistrictPickerView.setPickedIndexRelativeToRaw(mDistrictPickerIndex);
    }

    /**
     * 获取省一级所选内容的索引
     *
     * @return int
     */
    public int getProvincePickerIndex() {
        // Can be -1 when nothing is selected; the city and district getters likewise return -1
        // after the placeholder is shown.
        return mProvincePickerIndex;
    }

    /**
     * 获取市一级所选内容的索引
     *
     * @return int
     */
    public int getCityPickerIndex() {
        return mCityPickerIndex;
    }

    /**
     * 获取区一级所选内容的索引
     *
     * @return int
     */
    public int getDistrictPickerIndex() {
        return mDistrictPickerIndex;
    }

    /////////////////////////////////////设置Picker数据部分////////////////////////////////////

    /**
     * 设置省级选择器数据
     */
    private void setProvincePicker() {
        if (mProvinceList == null || mProvinceList.size() <= 0) {
            return;
        }
        String[] provinceStrs = mProvinceList.toArray(new String[0]);
        // An out-of-range province index falls back to 0, whereas city and district fall back to
        // the middle of their lists.
        if (mProvincePickerIndex < 0 || mProvincePickerIndex >= provinceStrs.length) {
            mProvincePickerIndex = 0;
        }

        mProvincePickerView.setDisplayedValuesAndPickedIndex(provinceStrs, mProvincePickerIndex, false);
    }

    /**
     * 设置市级选择器数据
     */
    private void setCityPicker() {
        if (mCityList == null || mCityList.size() <= 0) {
            setNoCity();
            return;
        }
        // mProvincePickerIndex was already range-checked by setProvincePicker, which
        // setValuesForPicker calls first.
        List<String> citys = mCityList.get(mProvincePickerIndex);

        if (citys == null || citys.size() <= 0) {
            setNoCity();
            return;
        }

        String[] cityStrs = citys.toArray(new String[0]);
        if (mCityPickerIndex < 0 || mCityPickerIndex >= cityStrs.length) {
            // Middle of the list by integer division: 5 cities give index 2, and 4 cities give 2
            // as well.
            mCityPickerIndex = cityStrs.length / 2;
        }

        mCityPickerView.setDisplayedValuesAndPickedIndex(cityStrs, mCityPickerIndex, false);
    }

    /**
     * 设置区级选择器数据
     */
    private void setDistrictPicker() {
        if (mDistrictList == null || mDistrictList.size() <= 0) {
            setNoDistrict();
            return;
        }
        List<List<String>> districts = mDistrictList.get(mProvincePickerIndex);
        if (districts == null || districts.size() <= 0) {
            setNoDistrict();
            return;
        }
        // A -1 city index is left by setNoCity, so the district wheel gets the placeholder too.
        if (mCityPickerIndex < 0) {
            setNoDistrict();
            return;
        }
        // A valid city index is also valid here, because parseListData adds one district list for
        // every city name it adds.
        List<String> districts2 = districts.get(mCityPickerIndex);
        if (districts2 == null || districts2.size() <= 0) {
            setNoDistrict();
            return;
        }

        String[] districtStrs = districts2.toArray(new String[0]);
        if (mDistrictPickerIndex < 0 || mDistrictPickerIndex >= districtStrs.length) {
            mDistrictPickerIndex = districtStrs.length / 2;
        }

        mDistrictPickerView.setDisplayedValuesAndPickedIndex(districtStrs, mDistrictPickerIndex, false);
    }

    /**
     * Called when the province changes. Unlike setCityPicker, it always selects the middle city
     * and animates to it instead of jumping.
     */
    private void refreshCityPicker(boolean isLeftMoving) {
        if (mCityList == null || mCityList.size() <= 0) {
            setNoCity();
            return;
        }
        List<String> citys = mCityList.get(mProvincePickerIndex);

        if (citys == null || citys.size() <= 0) {
            setNoCity();
            return;
        }

        String[] cityStrs = citys.toArray(new String[0]);
        mCityPickerIndex = cityStrs.length / 2;

        // The list is replaced first, and the scroll then starts from the top when the province
        // index grew or from the bottom otherwise; for example, with 9 cities it scrolls to index
        // 4.
        mCityPickerView.refreshByNewDisplayedValues(cityStrs);
        if (isLeftMoving) {
            mCityPickerView.smoothScrollToValue(0, mCityPickerIndex, false);
        } else {
            mCityPickerView.smoothScrollToValue(mCityPickerView.getMaxValue(), mCityPickerIndex, false);
        }
    }

    private void setNoCity() {
        //无城市数据时显示占位符
        String[] cityStrs = {NO_VALUE_PLACE_HODLER};
        // -1 makes the district refresh that follows show its placeholder, and getResults then
        // returns null because no city name is found.
        mCityPickerIndex = -1;
        mCityPickerView.refreshByNewDisplayedValues(cityStrs);
    }

    private void refreshDistrictPicker(boolean isLeftMoving) {
        if (mDistrictList == null || mDistrictList.size() <= 0) {
            setNoDistrict();
            return;
        }
        List<List<String>> districts = mDistrictList.get(mProvincePickerIndex);
        if (districts == null || districts.size() <= 0) {
            setNoDistrict();
            return;
        }
        if (mCityPickerIndex < 0) {
            setNoDistrict();
            return;
        }
        List<String> districts2 = districts.get(mCityPickerIndex);
        if (districts2 == null || districts2.size() <= 0) {
            setNoDistrict();
            return;
        }

        String[] districtStrs = districts2.toArray(new String[0]);
        // Always the middle district, for example index 2 of 5, which overwrites any earlier
        // district choice.
        mDistrictPickerIndex = districtStrs.length / 2;

        mDistrictPickerView.refreshByNewDisplayedValues(districtStrs);
        if (isLeftMoving) {
            mDistrictPickerView.smoothScrollToValue(0, mDistrictPickerIndex, false);
        } else {
            mDistrictPickerView.smoothScrollToValue(mDistrictPickerView.getMaxValue(), mDistrictPickerIndex, false);
        }
    }

    private void setNoDistrict() {
        //无区级数据时显示占位符
        String[] districtStrs = {NO_VALUE_PLACE_HODLER};
        // With -1, getResults returns only the province and city names.
        mDistrictPickerIndex = -1;
        mDistrictPickerView.refreshByNewDisplayedValues(districtStrs);
    }


    /**
     * 设置分割线颜色以及选中字体颜色
     *
     * @param selectedColor 选中文字颜色
     * @param normalColor   默认文字颜色
     */
    public void setColor(int selectedColor, int normalColor) {
        // The theme color covers selected text, hint text and divider; normal text color is set
        // separately.
        setThemeColor(selectedColor);
        setNormalColor(normalColor);
    }

    /**
     * 主题色（指，可在代码进行指定的颜色配置）
     *
     * @param themeColor 分割线颜色及选中文字颜色
     */
    public void setThemeColor(int themeColor) {
        mProvincePickerView.setSelectedTextColor(themeColor);
        mProvincePickerView.setHintTextColor(themeColor);
        mProvincePickerView.setDividerColor(themeColor);

        mCityPickerView.setSelectedTextColor(themeColor);
        mCityPickerView.setHintTextColor(themeColor);
        mCityPickerView.setDividerColor(themeColor);

        mDistrictPickerView.setSelectedTextColor(themeColor);
        mDistrictPickerView.setHintTextColor(themeColor);
        mDistrictPickerView.setDividerColor(themeColor);
    }

    /**
     * 普通文字颜色
     *
     * @param normalColor 文字颜色
     */
    public void setNormalColor(int normalColor) {
        mProvincePickerView.setNormalTextColor(normalColor);
        mCityPickerView.setNormalTextColor(normalColor);
        mDistrictPickerView.setNormalTextColor(normalColor);
    }


//---------------------------------------------监听数据变化刷新-----------------------------------//

    /**
     * 检测NumberPicker的值发生改变，然后更新相关数据对应index
     *
     * @param picker  当前改变的picker对象
     * @param oldVal  picker改变之前的值
     * @param newVal  picker改变之后的值
     */
    @Override
    public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
        if (picker == null) {
            return;
        }
        boolean isLeftMoving = false;
        //拖动省级选择器时
        if (picker == mProvincePickerView && newVal != oldVal) {
            mProvincePickerIndex = newVal;
            //左移
            if (newVal > oldVal) {
                isLeftMoving = true;
            }
            //刷新市级数据
            refreshCityPicker(isLeftMoving);
            //刷新区级数据
            refreshDistrictPicker(isLeftMoving);
        } else if (picker == mCityPickerView && newVal != oldVal) {
            //拖动城级选择器时
            mCityPickerIndex = newVal;
            //左移
            if (newVal > oldVal) {
                isLeftMoving = true;
            }
            //刷新区级数据
            refreshDistrictPicker(isLeftMoving);
        } else if (picker == mDistrictPickerView) {
            // The district branch does not require a changed value; a selected placeholder entry
            // is recorded as -1 instead of its position.
            if (!picker.getContentByCurrValue().equals(NO_VALUE_PLACE_HODLER)) {
                mDistrictPickerIndex = newVal;
            } else {
                mDistrictPickerIndex = -1;
            }
        }
    }


    /**
     * 滚动过程中的值变化，不做处理
     *
     * @param picker  当前改变的picker对象
     * @param oldVal  picker改变之前的值
     * @param newVal  picker改变之后的值
     */
    @Override
    public void onValueChangeInScrolling(NumberPickerView picker, int oldVal, int newVal) {
    }

//-----------------------------------------------------------------------------------------------





/////////////////////////////////////////////结果相关部分////////////////////////////////////////////

    /**
     * 获取当前显示地址的索引
     *
     * @return 索引值——[0,0,0]
     */
    public int[] getIndexs() {
        // A new array on each call, with -1 for any level that has no selection.
        return new int[]{mProvincePickerIndex, mCityPickerIndex, mDistrictPickerIndex};
    }

    public String[] getResults() {
        // Names come from mLocationData instead of the display lists, so results hold untruncated
        // names.
        if (mLocationData == null) {
            return null;
        }

        String provinceName = null;
        String cityName = null;
        String districtName = null;

        if (mProvincePickerIndex >= 0 && mProvincePickerIndex < mLocationData.getData().size()) {
            provinceName = mLocationData.getData().get(mProvincePickerIndex).getName();
            List<Location.City> cities = mLocationData.getData().get(mProvincePickerIndex).getCities();
            if (mCityPickerIndex >= 0 && cities != null && mCityPickerIndex < cities.size()) {
                cityName = cities.get(mCityPickerIndex).getName();
                List<Location.District> districts = cities.get(mCityPickerIndex).getDistricts();
                if (districts != null && districts.size() > 0
                        && mDistrictPickerIndex >= 0 && mDistrictPickerIndex < districts.size()) {
                    districtName = districts.get(mDistrictPickerIndex).getName();
                }
            }
        }

        // Both a province and a city are required; otherwise the result is null, even when a
        // province is selected.
        if (provinceName != null && cityName != null) {
            if (mUseProvinceAndCityResultSuffix) {
                provinceName = getFullProvinceName(provinceName);
                // This receives the province name after the suffix is added, so the endsWith
                // checks in getFullCityName see "省", "自治区", "市" or "特别行政区".
                cityName = getFullCityName(provinceName, cityName);
            }
            // The array has three elements when a district was found and two otherwise.
            if (districtName != null) {
                return new String[]{provinceName, cityName, districtName};
            } else {
                return new String[]{provinceName, cityName};
            }

        } else {
            return null;
        }
    }

    public String getFullNameResult() {
        if (mLocationData == null) {
            return null;
        }
        // The parts are joined with no separator. For example, province "北京" and city "北京" become
        // "北京市" and "北京市" with suffixes on, giving "北京市北京市" followed by the district.
        String[] results = getResults();
        if (results == null) {
            return null;
        }

        String provinceName = null;
        String cityName = null;
        String districtName = null;

        if (results.length == 2) {
            provinceName = results[0];
            cityName = results[1];
        }

        if (results.length == 3) {
            provinceName = results[0];
            cityName = results[1];
            districtName = results[2];
        }

        if (provinceName != null && cityName != null) {
            if (districtName != null) {
                return provinceName + cityName + districtName;
            } else {
                return provinceName + cityName;
            }
        } else {
            return null;
        }
    }


    /**
     * 获取省、市、区全称
     *
     * @param provinceName 省名字段
     * @return 以省、市等结尾的规范化名称
     */
    public String getFullProvinceName(String provinceName) {
        // These exact names get their own suffix. Any other name gets "省" added unless it already
        // ends in "省", "自治区", "市" or "特别行政区".
        if (provinceName != null) {
            // Exact matches only: "广西" becomes "广西壮族自治区", "广东" falls to the default and becomes
            // "广东省", and "广东省" is left unchanged. A null name is returned as null.
            switch (provinceName) {
                case "北京":
                case "上海":
                case "天津":
                case "重庆":
                    provinceName += TEXT_CITY;
                    break;
                case "香港":
                case "澳门":
                    provinceName += TEXT_SPECIAL;
                    break;
                case "内蒙古":
                case "西藏":
                    provinceName += TEXT_AUTONOMOUS;
                    break;
                case "广西":
                    provinceName += "壮族" + TEXT_AUTONOMOUS;
                    break;
                case "宁夏":
                    provinceName += "回族" + TEXT_AUTONOMOUS;
                    break;
                case "新疆":
                    provinceName += "维吾尔" + TEXT_AUTONOMOUS;
                    break;
                default:
                    if (!provinceName.endsWith(TEXT_PROVINCE) && !provinceName.endsWith(TEXT_AUTONOMOUS)
                            && !provinceName.endsWith(TEXT_CITY) && !provinceName.endsWith(TEXT_SPECIAL)) {
                        provinceName += TEXT_PROVINCE;
                    }
                    break;
            }
        }
        return provinceName;
    }

    /**
     * 获取省、市、区全称
     *
     * @param provinceName 省名字段
     * @param cityName     市名字段
     * @return 规范化后的市名
     */
    public String getFullCityName(String provinceName, String cityName) {
        if (cityName != null) {
            // For a province ending in 省, 自治区 or 市, a city without a 市, 县 or 区 ending gains 市; for
            // example, "深圳" under "广东省" becomes "深圳市". "特别行政区" does not end in "自治区", so special
            // regions take the branch below.
            if (provinceName.endsWith(TEXT_PROVINCE) || provinceName.endsWith(TEXT_AUTONOMOUS) || provinceName.endsWith(TEXT_CITY)) {
                if (cityName.endsWith(TEXT_CITY) || cityName.endsWith(TEXT_COUNTY) || cityName.endsWith(TEXT_DISTINCT)) {
                    return cityName;
                }
                return cityName + TEXT_CITY;
            } else {
                //香港／澳门等特别行政区处理
                if (provinceName.endsWith(TEXT_SPECIAL)) {
                    return cityName;
                }
            }
        }
        // Reached for a null city and for any province ending other than those checked above.
        return null;
    }

    /**
     * 获取省级NumberPickerView对象
     *
     * @return NumberPickerView对象
     */
    public View getNumberPickerProvince() {
        // Returned typed as View, so callers must cast to reach NumberPickerView methods.
        return this.mProvincePickerView;
    }

    /**
     * 获取市级NumberPickerView对象
     *
     * @return NumberPickerView对象
     */
    public View getNumberPickerCity() {
        return this.mCityPickerView;
    }

    /**
     * 获取区级NumberPickerView对象
     *
     * @return NumberPickerView对象
     */
    public View getNumberPickerDistrict() {
        return this.mDistrictPickerView;
    }

    /**
     * 设置指定NumberPicker内容是否显示
     *
     * @param mNumberPicker 三级NumberPickerView对象
     * @param mVisibility   三级显示状态 [VISIBLE; GONE; INVISIBLE]
     */
    public void setNumberPickerVisibility(NumberPickerView mNumberPicker, int mVisibility) {
        // Skipped when unchanged; values other than GONE, VISIBLE and INVISIBLE are ignored.
        if (mNumberPicker.getVisibility() == mVisibility) {
            return;
        }
        if (mVisibility == View.GONE || mVisibility == View.VISIBLE || mVisibility == View.INVISIBLE) {
            mNumberPicker.setVisibility(mVisibility);
        }
    }

    /**
     * 返回当前滚动状态
     *
     * @return [false:未滚动; true:滚动中]
     */
    public boolean isScrolling() {
        // True while any one of the three wheels is still scrolling.
        return mProvincePickerView.isScrolling() || mCityPickerView.isScrolling() || mDistrictPickerView.isScrolling();
    }

//************************************自定义数据处理*************************************

    /**
     * 抽象类自定义配置数据类, 以{@link Location}定义的数据结构为准
     */
    public static abstract class CustomAreaHelper {
        /**
         * 自定义source文件路径
         *
         * @return data path, return null to use default, 否则返回自定义路径
         */
        public abstract String getCustomLocationDataPath();

        /**
         * 决定location data文件是存在于本地assets还是SD card上
         *
         * @return is in assets path, instead of use sd card
         */
        protected boolean useAssetsPath() {
            // Returning false makes useCustomData treat the path as a file path and check it on
            // disk.
            return true;
        }

        /**
         * 决定返回的省市字段是否包含省市后缀
         *
         * @return 返回的省市后缀
         */
        protected boolean useProvinceAndCitySuffix() {
            // The value is copied into the static suffix flag that getResults reads.
            return true;
        }

    }

    /**
     * 使用自定义配置的数据code
     *
     * @param helper custom location data helper
     */
    public static void useCustomData(Context context, CustomAreaHelper helper) {
        if (helper != null) {
            // An empty path restores every default and sets the cached data and lists to null, so
            // the next init reloads the default asset file.
            if (TextUtils.isEmpty(helper.getCustomLocationDataPath())) {
                //使用默认配置
                USE_SD_FILE = false;
                mUseDefaultData = true;
                LOCATION_DATA_FILE = "locations.json";
                mUseProvinceAndCityResultSuffix = true;
                mLocationData = null;
                mProvinceList = null;
                mCityList = null;
                mDistrictList = null;
                return;
            }
            //定义数据是否来自assets
            USE_SD_FILE = !helper.useAssetsPath();
            //地址json文件是否设置正确
            if (USE_SD_FILE) {
                //SD卡文件不存在或不合法时恢复默认
                LOCATION_DATA_FILE = helper.getCustomLocationDataPath();
                File sourceFile = new File(LOCATION_DATA_FILE);
                //文件合法性判断(简单判断文件大小，需大于50KB)
                if (!sourceFile.exists() || !sourceFile.isFile() || sourceFile.length() <= 50 * 1024) {
                    USE_SD_FILE = false;
                    mUseDefaultData = true;
                    LOCATION_DATA_FILE = "locations.json";
                    mUseProvinceAndCityResultSuffix = true;
                    mLocationData = null;
                    mProvinceList = null;
                    mCityList = null;
                    mDistrictList = null;
                    return;
                }
            } else {
                //来自assets的自定义文件路径
                LOCATION_DATA_FILE = helper.getCustomLocationDataPath();
            }
            //否则表示有传值，且json文件路径正确
            mUseDefaultData = false;

            // Copied only for an accepted custom path; the default branches above set it back to
            // true.
            mUseProvinceAndCityResultSuffix = helper.useProvinceAndCitySuffix();
            //已经初始化过的情况，置空在重新解析一次
            if (mLocationData != null) {
                mLocationData = null;
                mProvinceList = null;
                mCityList = null;
                mDistrictList = null;
                parseJsonData(context);
            }
        }
    }
}
