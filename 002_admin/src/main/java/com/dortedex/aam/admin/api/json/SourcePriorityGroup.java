package com.dortedex.aam.admin.api.json;

import java.util.Optional;
import java.util.stream.Stream;

/**
 * Each group owns a closed range of priorities, LOW 100000-399999, MEDIUM 400000-699999 and HIGH
 * 700000-999999, and the ranges meet without gaps or overlap.
 */
public enum SourcePriorityGroup {
   HIGH {
      @Override
      public int lowerBoundary() {
         return HIGH_LOWER;
      }

      @Override
      public int upperBoundary() {
         return HIGH_UPPER;
      }
   },
   MEDIUM {
      @Override
      public int lowerBoundary() {
         return MEDIUM_LOWER;
      }

      @Override
      public int upperBoundary() {
         return MEDIUM_UPPER;
      }
   },
   LOW {
      @Override
      public int lowerBoundary() {
         return LOW_LOWER;
      }

      @Override
      public int upperBoundary() {
         return LOW_UPPER;
      }
   };

   /**
    * Boundaries of each group are evenly divided.
    */
   private static final int STEP=100;
   /**
    * Integer division gives 899999 / 3 = 299999, so adding it to a lower boundary yields an
    * inclusive upper boundary that ends exactly at 999999.
    */
   private static final int INTERVAL = (999999-100000)/3;
   private static final int LOW_LOWER= 100000;
   private static final int LOW_UPPER = LOW_LOWER +INTERVAL;
   private static final int MEDIUM_LOWER = LOW_UPPER +1;
   private static final int MEDIUM_UPPER =MEDIUM_LOWER+INTERVAL;
   private static final int HIGH_LOWER = MEDIUM_UPPER+1;
   private static final int HIGH_UPPER= HIGH_LOWER+INTERVAL;

   public abstract int lowerBoundary();
   public abstract int upperBoundary();

   static public SourcePriorityGroup priorityGroup(int priority) {
      // Both ends are inclusive, so 100000 and 999999 are accepted.
      if (priority>HIGH_UPPER || priority<LOW_LOWER) {
         throw new IllegalArgumentException("Source assignment priority out of boundary");
      }

      SourcePriorityGroup priorityGroup=LOW;

      // The checks run from low to high so that the HIGH test overrides MEDIUM; reversing them
      // would report MEDIUM for high priorities.
      if (priority>=MEDIUM_LOWER) priorityGroup= MEDIUM;
      if (priority>=HIGH_LOWER) priorityGroup=HIGH;

      return priorityGroup;
   }

   /**
    * Returns empty when the current priority already sits at the group's upper boundary; a value
    * above that boundary is not rejected and also gives empty.
    */
   static public Optional<Integer> nextPriority(SourcePriorityGroup sourcePriorityGroup, Integer currentPriority) {
      // Without a current priority start 1000 above the group's lower boundary
      if(currentPriority == null || currentPriority ==0){
         return Optional.of(sourcePriorityGroup.lowerBoundary() + 1000);
      }
      if (currentPriority<sourcePriorityGroup.lowerBoundary()) throw new IllegalArgumentException("Current priority "+currentPriority+" is out of boundary for group "+sourcePriorityGroup);
      // Largest step that still stays within the group's upper boundary
      return Stream.of(100,50,20,10,5,2,1).map(e->currentPriority+e).filter(e->e<=sourcePriorityGroup.upperBoundary()).findFirst();
   }

}
