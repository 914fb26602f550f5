package com.torbedex;

import java.util.ArrayList;

/**
 * find only works if the list is kept sorted ascending by the elements' compareTo. Otherwise it
 * can miss present elements. With duplicates, any one matching index may be returned.
 */
public class BinarySearchList extends ArrayList {
   public BinarySearchList() {
       super();
   }
   
   /**
    * Implementation is:
    * <ol>
    * <li>Set high and low extremes</li>
    * <li>Get midpoint between low and high</li>
    * <li>Compare object at midpoint to object</li>
    * <li>Set extreme to midpoint - 1 if object is less than midpoint</li>
    * <li>Set extreme to midpoint + 1 if object is greater than midpoint</li>
    * <li>If object is midpoint, then found! Return midpoint.</li>
    * <li>Repeat 2-6 while low <= high and not found</li>
    * <li>If couldn't find, return -1</li>
    * </ol>
    */
   public int find(Comparable object) {
       int low = 0;
       int high = this.size() - 1;
       int mid = 0;
       
       boolean found = false;
       
       while ((low <= high) && !found) {
           mid = (low + high) / 2;
           // signum folds any compareTo result into -1, 0 or 1, so the switch covers every case.
           switch (Integer.signum(object.compareTo( get(mid) ))) {
               case -1: { 
                   high = mid - 1;
                   break;
               }
                case 1: { 
                   low = mid + 1;
                   break;
               }
               case 0: {
                   found = true;
                   break;
               }
           }
       }
       
       // -1 also covers an empty list, where high starts at -1 and the loop never runs.
       if (found) return mid;
       else return -1;
   }
}
