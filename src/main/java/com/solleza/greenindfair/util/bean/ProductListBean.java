/*
 * Mutable list or grid item built either empty or with a name and image, then filled through
 * setters. MyGridView_ZhuBo_Adapter reads id, proName and imgUrl: it shows proName as the name,
 * imgUrl as the avatar, and passes id as zhuboId. The other fields are stored and returned as
 * given, without checks.
 */
package com.solleza.greenindfair.util.bean;

/**
 * A user or host (主播) in a list or grid, or a module of the home grid.
 */
public class ProductListBean {
    private String id;
    /**
     * Used as the shown name of any item, not only of products.
     */
    private String proName;
    private String imgUrl;
    private String intro;
    private String rankImageUrl;
    /**
     * Count held as text; FormatUtil.Wan can turn such text into a display count.
     */
    private String circleCounts;
    private String todayIsUpdate;
    private int followCount;
    /**
     * An int flag; this class gives its values no meaning.
     */
    private int isFollow;
    private String module;

    /**
     * Leaves every String null and both ints 0 until set.
     */
    public ProductListBean() {
    }

    /**
     * For items that only need a label and a picture; id stays null.
     */
    public ProductListBean(String proName, String imgUrl) {
        this.proName = proName;
        this.imgUrl = imgUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProName() {
        return proName;
    }

    public void setProName(String proName) {
        this.proName = proName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getRankImageUrl() {
        return rankImageUrl;
    }

    public void setRankImageUrl(String rankImageUrl) {
        this.rankImageUrl = rankImageUrl;
    }

    public String getCircleCounts() {
        return circleCounts;
    }

    public void setCircleCounts(String circleCounts) {
        this.circleCounts = circleCounts;
    }

    public String getTodayIsUpdate() {
        return todayIsUpdate;
    }

    public void setTodayIsUpdate(String todayIsUpdate) {
        this.todayIsUpdate = todayIsUpdate;
    }

    public int getFollowCount() {
        return followCount;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }
}
