/*
 * Holds the related-article list read by Gson from "related_articles" and gives index access to
 * it. toString writes the list back under the key "data", not under the Gson key, each Rarticle
 * through its own toString, which must yield JSON object text.
 */
package com.sina.app.weiboheadline.ui.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArticleRelative implements Serializable{

	
    private static final long serialVersionUID = -3002513905583005117L;

    @SerializedName("related_articles")
    private ArrayList<Rarticle> rarticles;

    public ArrayList<Rarticle> getRarticles() {
        return rarticles;
    }

    public void setRarticles(ArrayList<Rarticle> rarticles) {
        this.rarticles = rarticles;
    }

    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        try {

            JSONArray jsonArray = new JSONArray();

            if (rarticles != null) {
                for (Rarticle rarticle:rarticles
                     ) {
                    JSONObject object = new JSONObject(rarticle.toString());
                    jsonArray.put(object);
                }
            }

            jsonObject.put("data", jsonArray);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * @param i index of the related article
     * @return the related article, or null if there are none
     */
    public Rarticle fetchRarticle(int i){
        // The check covers only a null or empty list; an index outside 0..size-1 on a non-empty
        // list still throws IndexOutOfBoundsException from ArrayList.get.
        return (rarticles != null && rarticles.size() > 0) ? rarticles.get(i) : null;
    }

}
