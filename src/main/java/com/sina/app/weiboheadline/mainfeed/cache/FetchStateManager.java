/*
 * Process-wide singleton that keeps fetch state per category id. consumePendingLoad creates an
 * entry on first use and acts as a one-shot flag, while markNeedsRefresh only changes entries that
 * already exist.
 */
package com.sina.app.weiboheadline.mainfeed.cache;

import java.util.HashMap;

public class FetchStateManager {
   private static FetchStateManager instance = new FetchStateManager();
   private FetchStateManager(){}
   public  static FetchStateManager getInstance(){ return instance;}


   public HashMap<String, FetchState> states = new HashMap<String, FetchState>();
   class FetchState{
      int page = 0;
      String cateId;
      boolean needsRefresh = true;
      boolean pendingLoad = false;
      FetchState(String cateId){
          this.cateId = cateId;
      }
   }

   /**
    * Returns true at most once per set pendingLoad flag and clears the flag. An id seen for the
    * first time gets a fresh entry and returns false.
    */
   public boolean consumePendingLoad(String cateId){
      FetchState fetchState = states.get(cateId);
      if(fetchState==null){
         fetchState = new FetchState(cateId);
         states.put(cateId,fetchState);
      }
      if(fetchState.pendingLoad){
         fetchState.pendingLoad = false;
         return true;
      }
      return false;
   }

   public void markNeedsRefresh(String cateId){
      FetchState fetchState = states.get(cateId);
      if(fetchState==null)return;
      fetchState.needsRefresh = true;
   }
}
