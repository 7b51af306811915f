package com.example.stephan.ideasethereum.membercenter;

/* listview item data object,
 * include type1 and type2
 * type1 can be used while less of value
 * can show name to fill full width
 * type2 can be used while have value
 * can show name at left side ; can show value at right side
 */
public class MemberCenterItemObj {
    private String mName = "";
    private String mValue = "";
    private int mType;

    /**
     * type is expected to be a ListViewItemType value. The adapter draws 1 with the one-line
     * layout and any other value with the two-column layout.
     */
    public MemberCenterItemObj(String name,String value,int type){
        mName = name;
        mValue = value;
        mType = type;
    }

    public void setValue(String value){
        mValue = value;
    }

    public String getName(){
        return mName;
    }

    public String getValue(){
        return mValue;
    }

    public int getType(){
        return mType;
    }

    // for added object type
    public class ListViewItemType {
        public static final int Single=1;
        public static final int TowLine=2;
    }
}
