/*
 * Selection predicate that matches every tuple: it takes no arguments, binds to any schema without
 * checks and references no relations.
 */
package com.ibm.avatar.algebra.predicate;

import com.ibm.avatar.algebra.base.MemoizationTable;
import com.ibm.avatar.algebra.datamodel.Tuple;
import com.ibm.avatar.algebra.datamodel.TupleSchema;
import com.ibm.avatar.aog.ParseException;

import java.util.ArrayList;
import java.util.TreeSet;

/**
 * Very simple selection predicate that always returns true.
 * 
 */
public class True extends SelectionPredicate {
    
    public static final String FNAME = "True";
    
    private static final String USAGE = "Usage: True()";
    
    public True(ArrayList<? extends Object> args) throws ParseException {
        // Any argument at all is a usage error; for example, True(x) is rejected here.
        if (0 != args.size()) {
            throw new ParseException(USAGE);
        }
    }

    @Override
    public boolean matches(Tuple tuple, MemoizationTable mt) {
        return true;
    }

    @Override
    public void bind(TupleSchema ts) throws ParseException {
        // Always succeeds.
    }

    /**
     * Adds nothing to the set, since this predicate reads no columns of any relation.
     */
    @Override
    protected void reallyGetRefRels(TreeSet<String> set) {
        // No-op.
    }
    
    
}
