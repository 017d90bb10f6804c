// Stand-in for the missing AQL engine of 004_avatar (com.ibm.avatar): a node of a plan.
package com.ibm.avatar.aql.planner;

public abstract class PlanNode {
}
