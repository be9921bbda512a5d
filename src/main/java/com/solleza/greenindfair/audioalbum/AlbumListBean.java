/*
 * Holds one album-list entry, filled from a JSON object with optString and optInt, so missing keys
 * become empty strings and 0 rather than throwing. Being Serializable lets it be put into an
 * Intent or Bundle.
 */
package com.solleza.greenindfair.audioalbum;

import java.io.Serializable;

import org.json.JSONObject;

public class AlbumListBean implements Serializable {
 public String id;
    public String title;
    public String image;
    public String addtime;
    public String videoidx;
    public String albumid;
    /**
     * AlbumAdapter opens the video screen for types 10 and the audio album screen for any other
     * value.
     */
    public int types;
    public AlbumListBean(JSONObject bean_json){
        try {

            id=bean_json.optString("id");
            title=bean_json.optString("title");
            image=bean_json.optString("image");
            addtime=bean_json.optString("addtime");
            videoidx=bean_json.optString("videoidx");
            albumid=bean_json.optString("albumid");
            types=bean_json.optInt("types");
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public AlbumListBean(){

    }


}
