/*
 * Models a name-constraints value as a sequence of two optional, implicitly tagged lists of
 * general subtrees: permitted with tag 0 and excluded with tag 1, both in tag class 2.
 */
package com.ibm.rcp.security.internal.util.asn1;

public class AsnX509NameConstraints extends AsnSequence {

    // GeneralSubtrees ::= SEQUENCE SIZE (1..MAX) OF GeneralSubtree
    private AsnGeneralSubtrees permittedSubtrees = new AsnGeneralSubtrees();

    private AsnGeneralSubtrees excludedSubtrees = new AsnGeneralSubtrees();

    // NameConstraints ::= SEQUENCE {
    // permittedsubtrees [0] IMPLICIT GeneralSubtrees OPTIONAL,
    // excludedSubtrees [1] IMPLICIT GeneralSubtrees OPTIONAL }
    private AsnImplicit taggedPermittedSubtrees = new AsnImplicit(permittedSubtrees,
            2, 0);

    private AsnImplicit taggedExcludedSubtrees = new AsnImplicit(excludedSubtrees,
            2, 1);

    public AsnX509NameConstraints() {

        // Only the tagged wrappers are registered as children; the getters below return the inner
        // lists, so callers fill the lists that those wrappers enclose.
        taggedPermittedSubtrees.setOptional();
        registerChild(taggedPermittedSubtrees);

        taggedExcludedSubtrees = new AsnImplicit(excludedSubtrees, 2,
                1);
        taggedExcludedSubtrees.setOptional();

        registerChild(taggedExcludedSubtrees);

    }

    public AsnGeneralSubtrees getPermittedSubtrees() {
        return permittedSubtrees;
    }

    public AsnGeneralSubtrees getExcludedSubtrees() {
        return excludedSubtrees;
    }

}
