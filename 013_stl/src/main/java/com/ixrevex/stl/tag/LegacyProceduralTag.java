/*
 * Pairs a suffixed and an unsuffixed procedural tag in one object. Subclasses supply both at
 * construction, and the getters return those same instances for the object's lifetime.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Preconditions;

/** 
 * A tag composed of a suffixed and an unsuffixed procedural tag.
 */
public abstract class LegacyProceduralTag {

  private final TsSuffixedProceduralTag suffixedTag;
  private final TsUnsuffixedProceduralTag unsuffixedTag;
  
  protected LegacyProceduralTag(
      final TsSuffixedProceduralTag suffixedTag,
      final TsUnsuffixedProceduralTag unsuffixedTag) {
      
    // checkNotNull rejects a missing tag at construction with a NullPointerException, so neither
    // getter ever returns null.
    this.suffixedTag = Preconditions.checkNotNull(suffixedTag);
    this.unsuffixedTag = Preconditions.checkNotNull(unsuffixedTag);
    
  }
  
  public final TsSuffixedProceduralTag getSuffixedTag() {
    return suffixedTag;
  }
  
  public final TsUnsuffixedProceduralTag getUnsuffixedTag() {
    return unsuffixedTag;
  }
  
}
