/*
 * Holds one user's profile as a BaseBean whose data field points to a nested Data object of plain
 * fields, each with a getter and setter. The outer class only stores and returns that Data
 * reference, and every value lives in Data. Reading a value therefore takes getData() and then the
 * field's getter, and getData() returns null until setData has been called.
 */
package com.braneren.bean;

public class UserBean extends BaseBean{
private Data data;

    /**
     * The same Data reference goes in and comes out, so a change made through it shows up in every
     * holder of that reference.
     */
    public void setData(Data data) {
        this.data = data;
    }

    public Data getData() {
        return data;
    }

    /**
     * Data is a non-static inner class, so each instance is tied to an enclosing UserBean and is
     * built as outerBean.new Data(); code that creates objects without an outer instance cannot
     * build it directly.
     */
    public class Data{
        /**
         * Integral is an int here, while ProductBaseBean keeps its Integral as a double, so moving
         * a value from there to here needs a cast that drops the fraction: 12.7 becomes 12.
         */
        private int Integral;
        private int UserDiscountType;
        private int UserLevel;
        private String LevelName;
        /**
         * TiChengRate is the only floating-point field here, and it is stored and returned without
         * a range check.
         */
        private double TiChengRate;
        private int Type;
        private String TypeName;
        /**
         * IsPass, Fixedamount and Balance are held as text, so arithmetic on them first needs
         * parsing.
         */
        private String IsPass;
        private String LastLoginTime;
        private int ID;
        private String PhoneNumber;
        private String NickName;
        private String CardId;
        private String HeadImgUrl;
        private int Brandsid;
        private String RecommendationCode;
        private int StoreId;
        private int IncreaseRole;
        private String Fixedamount;
        private String IncreaseUnit;
        private int IsLive;

        public int getIsLive() {
            return IsLive;
        }

        public void setIsLive(int isLive) {
            IsLive = isLive;
        }

        /**
         * VideoBalance is an int while Balance is a String, so callers must handle the two
         * balances differently.
         */
        private String HeadImgFrame;
        private String Balance;
        private int VideoBalance;

        public int getID() {
            return ID;
        }

        public void setID(int ID) {
            // Here the parameter has the same name as the field, so this.ID is needed; the other
            // setters take a lower-case parameter and assign the field directly.
            this.ID = ID;
        }

        public String getPhoneNumber() {
            return PhoneNumber;
        }

        public void setPhoneNumber(String phoneNumber) {
            PhoneNumber = phoneNumber;
        }

        public String getNickName() {
            return NickName;
        }

        public void setNickName(String nickName) {
            NickName = nickName;
        }

        public String getCardId() {
            return CardId;
        }

        public void setCardId(String cardId) {
            CardId = cardId;
        }

        public int getType() {
            return Type;
        }

        public void setType(int type) {
            Type = type;
        }

        public int getUserDiscountType() {
            return UserDiscountType;
        }

        public void setUserDiscountType(int userDiscountType) {
            UserDiscountType = userDiscountType;
        }

        public String getTypeName() {
            return TypeName;
        }

        public void setTypeName(String typeName) {
            TypeName = typeName;
        }

        public int getUserLevel() {
            return UserLevel;
        }

        public void setUserLevel(int userLevel) {
            UserLevel = userLevel;
        }

        public String getHeadImgUrl() {
            return HeadImgUrl;
        }

        public void setHeadImgUrl(String headImgUrl) {
            HeadImgUrl = headImgUrl;
        }

        public String getIsPass() {
            return IsPass;
        }

        public void setIsPass(String isPass) {
            IsPass = isPass;
        }

        public String getLastLoginTime() {
            return LastLoginTime;
        }

        public void setLastLoginTime(String lastLoginTime) {
            LastLoginTime = lastLoginTime;
        }

        public String getLevelName() {
            return LevelName;
        }

        public void setLevelName(String levelName) {
            LevelName = levelName;
        }

        public double getTiChengRate() {
            return TiChengRate;
        }

        public void setTiChengRate(double tiChengRate) {
            TiChengRate = tiChengRate;
        }

        public int getIncreaseRole() {
            return IncreaseRole;
        }

        public void setIncreaseRole(int increaseRole) {
            IncreaseRole = increaseRole;
        }

        public String getFixedamount() {
            return Fixedamount;
        }

        public void setFixedamount(String fixedamount) {
            Fixedamount = fixedamount;
        }

        public String getIncreaseUnit() {
            return IncreaseUnit;
        }

        public void setIncreaseUnit(String increaseUnit) {
            IncreaseUnit = increaseUnit;
        }

        public String getHeadImgFrame() {
            return HeadImgFrame;
        }

        public void setHeadImgFrame(String headImgFrame) {
            HeadImgFrame = headImgFrame;
        }

        public String getBalance() {
            return Balance;
        }

        public void setBalance(String balance) {
            Balance = balance;
        }

        public int getVideoBalance() {
            return VideoBalance;
        }

        public void setVideoBalance(int videoBalance) {
            VideoBalance = videoBalance;
        }

        public int getIntegral() {
            return Integral;
        }

        public void setIntegral(int integral) {
            Integral = integral;
        }

        public int getBrandsid() {
            return Brandsid;
        }

        public void setBrandsid(int brandsid) {
            Brandsid = brandsid;
        }

        public String getRecommendationCode() {
            return RecommendationCode;
        }

        public void setRecommendationCode(String recommendationCode) {
            RecommendationCode = recommendationCode;
        }

        /**
         * An unset StoreId reads 0, which cannot be told apart from a stored value of 0.
         */
        public int getStoreId() {
            return StoreId;
        }

        public void setStoreId(int storeId) {
            StoreId = storeId;
        }
    }

}
