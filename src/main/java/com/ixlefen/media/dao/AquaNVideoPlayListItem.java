/*
 * Holds one playlist entry: a URL and title, an optional file name and type, a list of subtitle
 * tracks, and a list of quality variants with one marked current. Both lists stay null until their
 * first add. Callers add variants with addQuality and then call initcurrentQualityItem to pick the
 * starting one. The index helpers convert between the current variant and its position, matching
 * by title.
 */
package com.ixlefen.media.dao;

import java.util.ArrayList;

public class AquaNVideoPlayListItem {
    private String url;
    private String title;
    private String fileName;
    private int fileType;
    private ArrayList<AquaNVideoSubtitleInfo> subtitles;
    private boolean hasQuality;
    private ArrayList<AquaNVideoQualityListItem> qualityItem;
    private AquaNVideoQualityListItem currentQualityPlayItem = null;

    public AquaNVideoPlayListItem(String url, String title) {
        this.url = url;
        this.title = title;
        this.fileName = "";
        this.fileType = 0;
        this.subtitles = null;
        this.hasQuality = false;
        this.qualityItem = null;
    }

    public AquaNVideoPlayListItem(String url, String title, String fileName,
                                  int fileType) {
        this.url = url;
        this.title = title;
        this.fileName = fileName;
        this.fileType = fileType;
        this.subtitles = null;
        this.hasQuality = false;
        this.qualityItem = null;
    }

    public void addSubtitle(String path, String title){
        if( this.subtitles == null ){
            this.subtitles = new ArrayList<>();
        }
        this.subtitles.add(new AquaNVideoSubtitleInfo(path, title));
    }
    /**
     * Appends in call order, and that order sets the indices used by getCurrentQualityItemNum and
     * setCurrnetQulityItemtoNum.
     */
    public void addQuality(String path, String title, String use){
        if(this.qualityItem == null){
            this.qualityItem = new ArrayList<AquaNVideoQualityListItem>();

        }
        this.qualityItem.add(new AquaNVideoQualityListItem(path,title,use));
    }

    public String getFileName() {
        return fileName;
    }

    public int getFileType() {
        return fileType;
    }

    public ArrayList<AquaNVideoSubtitleInfo> getSubtitles() {
        return subtitles;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public ArrayList<AquaNVideoQualityListItem> getQualityItem(){
        return qualityItem;
    }
    /**
     * This flag is stored apart from the list and addQuality does not change it.
     */
    public void setHasQuality(boolean value){  this.hasQuality = value; }
    public boolean getHasQuality(){ return hasQuality; }
    public AquaNVideoQualityListItem getcurrentQualityItem(){ return currentQualityPlayItem; }
    public void setcurrentQualityItem(AquaNVideoQualityListItem item){ currentQualityPlayItem = item; }
    /**
     * Picks the first variant whose use value is anything but the exact string "false". If every
     * variant is "false", it falls back to the first one. For example, uses "false","true" select
     * index 1. With no list, the current item is left as it was.
     */
    public void initcurrentQualityItem(){
        if( qualityItem == null)
            return;
        for (AquaNVideoQualityListItem i : qualityItem ){
            if(i.getUrlUse().equals("false"))
                continue;
            setcurrentQualityItem(i);
            return;
        }//end for
        setcurrentQualityItem(qualityItem.get(0));

    }
    /**
     * Matches by title, not by object, so the first variant with the same title wins. If none
     * matches, it returns the list size. Needs both the list and a current item to be set.
     */
    public int getCurrentQualityItemNum(){
        int iretnum = 0;
        for (AquaNVideoQualityListItem i : qualityItem ){
            if( getcurrentQualityItem().getUrlTitle().equals(i.getUrlTitle())){
                return iretnum;
            }

            iretnum++;
        }//end for

        return iretnum;
    }
    /**
     * num indexes the list in insertion order.
     */
    public void setCurrnetQulityItemtoNum(int num){
        setcurrentQualityItem(qualityItem.get(num));
    }
}
