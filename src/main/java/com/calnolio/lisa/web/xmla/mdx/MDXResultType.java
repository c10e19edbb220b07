package com.calnolio.lisa.web.xmla.mdx;

/** Row variable types that can occur in XMLA queries. */
public enum MDXResultType {

    /**
     * A set of tuples. Tuple length may vary.
     */
    XMLASet(),

    /**
     * A tuple of any length greater / equal to 1. Tuples of length 1 will be most common.
     */
    XMLATuple(),

    /** A single member */
    XMLAMember(),

    /** A single level */
    XMLALevel(),

    /** A single hierarchy */
    XMLAHierarchy(),

    /** A single dimension */
    XMLADimension(),
    
    /** A single cube */
    XMLACube(),
    
    /** A number */
    MDXNumber(),
    
    /** A string */
    MDXString(),
    
    /** An aggregate value */
    MDXAggregate(),
    
    /** A collection of levels */
    LevelCollection();

}
