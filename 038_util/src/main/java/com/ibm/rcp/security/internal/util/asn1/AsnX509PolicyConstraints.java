/*
 * Models a policy-constraints value as a sequence of two optional integers, each in an implicit
 * tag of class 2 numbered by TAG_requireExplicitPolicy (0) and TAG_inhibitPolicyMapping (1).
 */
package com.ibm.rcp.security.internal.util.asn1;

public class AsnX509PolicyConstraints extends AsnSequence {

    private AsnInteger requireExplicitPolicy = new AsnInteger();

    private AsnInteger inhibitPolicyMapping = new AsnInteger();

    public static int TAG_requireExplicitPolicy = 0;

    public static int TAG_inhibitPolicyMapping = 1;

    public AsnX509PolicyConstraints() {

        // The wrappers are declared below this constructor, but field initializers run before its
        // body, so they already exist here; requireExplicitPolicy is registered first.
        taggedRequireExplicitPolicy
                .setOptional();
        registerChild(taggedRequireExplicitPolicy);

        taggedInhibitPolicyMapping.setOptional();

        registerChild(taggedInhibitPolicyMapping);

    }

    private AsnImplicit taggedRequireExplicitPolicy = new AsnImplicit(
            requireExplicitPolicy, 2, TAG_requireExplicitPolicy);

    private AsnImplicit taggedInhibitPolicyMapping = new AsnImplicit(
            inhibitPolicyMapping, 2, TAG_inhibitPolicyMapping);

    /**
     * Returns the inner integer rather than its tagged wrapper, so a value set on it lands inside
     * the registered child.
     */
    public AsnInteger getRequireExplicitPolicy() {
        return requireExplicitPolicy;
    }

    public AsnInteger getInhibitPolicyMapping() {
        return inhibitPolicyMapping;
    }
}
