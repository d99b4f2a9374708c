/*
 * Holds unread counts for likes, messages, praises, like and visit actions, bottles and ads, plus
 * a few UI flags. It is a LiveData whose value is the object itself. Most mutators change fields
 * and then call postValue(this), so observers always receive this same instance and read the
 * getters, and several quick posts may reach them as one update. onCleared and the flag methods
 * hasRequestLikeList and setClearLike change state without posting.
 */
package com.obnonex.vlog.message.model.view;

import androidx.lifecycle.LiveData;

import com.obnonex.vlog.message.model.LikeUserVo;

public class MessageCountData extends LiveData<MessageCountData> {

    private int likeCount = 0;
    private int messageCount = 0;
    private int praisedCount = 0;
    private int actionLikeCount = 0;
    private int actionVisitCount = 0;
    private int bottleCount = 0;

    private int adsCount = 0;
    private String adsContent = null;

    private boolean isLikeRequest = false;
    private boolean isClearLike=false;

    private LikeUserVo firstLikeUser=null;

    public void setMessageCount(int message, int praised,int actionLike,int actionVisit, int ads,int bottleCount,String adsContent) {
        this.messageCount = message;
        this.praisedCount = praised;
        this.actionLikeCount=actionLike;
        this.actionVisitCount=actionVisit;
        this.bottleCount=bottleCount;

        this.adsCount=ads;
        this.adsContent=adsContent;
        postValue(this);
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
        postValue(this);
    }

    public void setAdsCount(int ads) {
        adsCount=ads;
        postValue(this);
    }

    public int getAdsCount() {
        return adsCount;
    }
    public String getAdsContent() {
        return adsContent;
    }

    public void setActionLikeCount(int likeCount) {
        this.actionLikeCount = likeCount;
        postValue(this);
    }

    /**
     * Stops at zero. With a count of 1, the first call posts 0, and a second call returns without
     * posting.
     */
    public void cutActionLikeCount() {
        if(actionLikeCount<=0){
            return;
        }
        this.actionLikeCount--;
        postValue(this);
    }

    public void setActionVisitCount(int likeCount) {
        this.actionVisitCount = likeCount;
        postValue(this);
    }

    public void cutActionVisitCount() {
        if(actionVisitCount<=0){
            return;
        }
        this.actionVisitCount--;
        postValue(this);
    }

    /**
     * Works as a one-shot signal. The observer sees isLikeRequest true and should call
     * hasRequestLikeList, which clears it without posting.
     */
    public void requestLikeList() {
        isLikeRequest = true;
        postValue(this);
    }

    public void hasRequestLikeList() {
        isLikeRequest = false;
    }

    public boolean isLikeRequest() {
        return isLikeRequest;
    }

    public int getLikeCount() {
        return likeCount;
    }

    /**
     * Sums only likes, messages and praises. For example, 2 + 3 + 1 gives 6, and action, bottle
     * and ad counts are left out.
     */
    public int getTotalCount() {
        return likeCount + messageCount + praisedCount;
    }

    public int getPraisedCount() {
        return praisedCount;
    }

    public int getBottleCount() {
        return bottleCount;
    }

    public void setBottleCount(int bottleCount) {
        this.bottleCount = bottleCount;
        postValue(this);
    }

    public int getActionCount() {
        return actionLikeCount+actionVisitCount;
    }
    public int getActionLikeCount() {
        return actionLikeCount;
    }
    public int getActionVisitCount() {
        return actionVisitCount;
    }

    /**
     * A null user still clears firstLikeUser, but it does not notify observers.
     */
    public void showGuide(LikeUserVo userVo){
        firstLikeUser=userVo;
        if(firstLikeUser!=null)
            postValue(this);
    }
    public LikeUserVo getFirstLikeUser() {
        return firstLikeUser;
    }

    /**
     * Called from MessageCountModel.onCleared. It zeroes counts and flags without posting, and
     * leaves adsCount, adsContent and isClearLike as they are.
     */
    public void onCleared() {
        likeCount = 0;
        praisedCount = 0;
        messageCount = 0;
        actionLikeCount=0;
        actionVisitCount=0;
        isLikeRequest = false;
        firstLikeUser=null;

        bottleCount=0;
    }

    /**
     * Records whether likes were pending before zeroing them, so observers can tell through
     * isClearLike. Action and bottle counts are kept.
     */
    public void clearMessage() {
        if (likeCount > 0) {
            isClearLike = true;
        } else {
            isClearLike = false;
        }
        likeCount = 0;
        messageCount = 0;
        praisedCount = 0;

        adsCount=0;
        postValue(this);
    }

    public boolean isClearLike() {
        return isClearLike;
    }

    public void setClearLike(boolean isClearLike) {
        this.isClearLike = isClearLike;
    }
}
