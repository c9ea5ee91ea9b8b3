/*
 * Right-join rewrite step. canApply defers to the inherited isApplicable test. apply runs a
 * JoinVisitor built with the shared context over the node, which must be a SelectNode, and
 * collects problems in errors.
 */
package SelteRio;

import java.util.List;

final class RightJoinOperator extends JoinOperatorBase {
   public RightJoinOperator(QuerySource source, List<Exception> collector) {
      super(JoinType.RightJoin, source,
            collector);
   }

   @Override
   protected void apply(QueryNode transform) {
      JoinVisitor visitor = new JoinVisitor(null,
            context);
      visitor.visit((SelectNode)transform, errors);
   }

   @Override
   protected boolean canApply(QueryNode transform) {
      return isApplicable(transform);
   }
}
