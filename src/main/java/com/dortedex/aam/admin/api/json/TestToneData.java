package com.dortedex.aam.admin.api.json;

/**
 * Json representation of the data required to play a test tone on a sink.
 */
public class TestToneData {
   /**
    * Both are primitives, so an absent value reads as 0 and cannot be told apart from an explicit
    * 0.
    */
   int sinkId;
   int toneLength;

   public int getSinkId() {
      return sinkId;
   }

   public int getToneLength() {
      return toneLength;
   }

   public void setSinkId(final int sinkId) {
      this.sinkId = sinkId;
   }

   public void setToneLength(final int toneLength) {
      this.toneLength = toneLength;
   }
}
