/*
 * Turns each reduction chosen by a java_cup LR parser into a node of a formula syntax tree. The
 * parser calls the action method with a production number. The matching case reads the values of
 * that production's right-hand-side symbols from the parse stack, wraps them in a node such as
 * PlusNode, IfFunctionNode or VariableNode, and returns a new Symbol holding that node and the
 * span from the leftmost to the rightmost consumed symbol. Nodes built by earlier reductions come
 * back as child values of later ones, so the tree grows bottom-up from literal and variable leaves
 * to the root that action 0 returns on acceptance.
 */
package com.calnolio.lisa.util.formula.cup;

import com.calnolio.lisa.util.formula.cup.nodes.AndNode;
import com.calnolio.lisa.util.formula.cup.nodes.BooleanLiteral;
import com.calnolio.lisa.util.formula.cup.nodes.ContainsNode;
import com.calnolio.lisa.util.formula.cup.nodes.DateNode;
import com.calnolio.lisa.util.formula.cup.nodes.DateTimeNode;
import com.calnolio.lisa.util.formula.cup.nodes.DivideNode;
import com.calnolio.lisa.util.formula.cup.nodes.EqualNode;
import com.calnolio.lisa.util.formula.cup.nodes.GreaterEqualNode;
import com.calnolio.lisa.util.formula.cup.nodes.GreaterThanNode;
import com.calnolio.lisa.util.formula.cup.nodes.IfFunctionNode;
import com.calnolio.lisa.util.formula.cup.nodes.LessEqualNode;
import com.calnolio.lisa.util.formula.cup.nodes.LessThanNode;
import com.calnolio.lisa.util.formula.cup.nodes.MinusNode;
import com.calnolio.lisa.util.formula.cup.nodes.MultiplyNode;
import com.calnolio.lisa.util.formula.cup.nodes.NegateNode;
import com.calnolio.lisa.util.formula.cup.nodes.NotEqualNode;
import com.calnolio.lisa.util.formula.cup.nodes.NotNode;
import com.calnolio.lisa.util.formula.cup.nodes.NumberNode;
import com.calnolio.lisa.util.formula.cup.nodes.OrNode;
import com.calnolio.lisa.util.formula.cup.nodes.ParenthesisNode;
import com.calnolio.lisa.util.formula.cup.nodes.PlusNode;
import com.calnolio.lisa.util.formula.cup.nodes.StringNode;
import com.calnolio.lisa.util.formula.cup.nodes.TimeNode;
import com.calnolio.lisa.util.formula.cup.nodes.VariableNode;

import java.util.Stack;

import java_cup.runtime.Symbol;
import java_cup.runtime.lr_parser;

/**
 * Holds the semantic actions for the formula grammar, separate from the parser class that drives
 * them. The class is package-private, so only code in this package can create or call it, and its
 * one method does nothing but read the stack and build objects.
 */
class FormulaParserActions
{
    /**
     * Parser this action table was built for, fixed at construction. The action method signals
     * acceptance through its lr_parser argument rather than through this field.
     */
    private final FormulaParser2 parser;

    /**
     * Binds the actions to one parser instance and sets nothing else, so no state carries over
     * from one reduction to the next.
     */
    FormulaParserActions(FormulaParser2 fp) {
        this.parser = fp;
    }

    /**
     * Method with the actual generated action code.
     */
    public final Symbol CUP$FormulaParser$do_action(
        int CUP$FormulaParser$act_num,
        lr_parser CUP$FormulaParser$parser,
        Stack CUP$FormulaParser$stack,
        int CUP$FormulaParser$top)
        throws Exception
    {
        /* Symbol object for return from actions */
        Symbol CUP$FormulaParser$result;

        /* select the action based on the action number */
        switch (CUP$FormulaParser$act_num)
        {
          /*. . . . . . . . . . . . . . . . . . . .*/
          case 0:
            {
              // Accept action. The value one below the top, at top-1, is the finished tree and
              // becomes the parse result unchanged. The symbol at top-0 supplies only its right
              // position to the span. For example, with top equal to 4 the value comes from
              // elementAt(3) and the span runs from elementAt(3).left to elementAt(4).right.
              Object RESULT =null;
		int rleft = ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-1)).left;
		int rright = ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-1)).right;
		// Taken as a plain Object without a cast, so whatever node the last reduction produced is
		// handed back as is.
		Object r = ((java_cup.runtime.Symbol) CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-1)).value;
		RESULT = r;
              // Symbol number 0 appears in this case and no other in the table.
              CUP$FormulaParser$result = new java_cup.runtime.Symbol(0, ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-1)).left, ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).right, RESULT);
            }
          /* ACCEPT */
          CUP$FormulaParser$parser.done_parsing();
          // done_parsing has already been called, so the java_cup driver leaves its parse loop and
          // returns this symbol. Like every case here, this one ends in a return, so control never
          // falls through into the next case.
          return CUP$FormulaParser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 1:
            {
              // Single-symbol pass-through. The value at the top of the stack (index top is the
              // same slot as top-0) is relabelled as symbol 9 without building a node. The child
              // node keeps its identity and only its grammar symbol changes. Cases 2 and 3 do the
              // same for other productions.
              Object RESULT =null;
		Object mul = ((java_cup.runtime.Symbol) CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top)).value;
		RESULT = mul;
              // Left and right both come from the single consumed slot, so the span stays exactly
              // that of the child.
              CUP$FormulaParser$result = new java_cup.runtime.Symbol(9, ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).left, ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).right, RESULT);
            }
          return CUP$FormulaParser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 2:
            {
              Object RESULT =null;
		// Same pass-through as case 1. The value is neither inspected nor cast, so any node type
		// built by an earlier reduction moves up unchanged.
		Object pro = ((java_cup.runtime.Symbol) CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top)).value;
		RESULT = pro;
              CUP$FormulaParser$result = new java_cup.runtime.Symbol(9, ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).left, ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).right, RESULT);
            }
          return CUP$FormulaParser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 3:
            {
              Object RESULT =null;
		// Third route to symbol 9. Because the value is copied by reference, the node at the top
		// of the stack and the returned value are the same object.
		Object pro = ((java_cup.runtime.Symbol) CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top)).value;
		RESULT = pro;
              CUP$FormulaParser$result = new java_cup.runtime.Symbol(9, ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).left, ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).right, RESULT);
            }
          return CUP$FormulaParser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 4:
            {
              // Binary reduction over three stack slots. The left operand is at top-2 and the
              // right operand at top-0. The token between them, at top-1, is never read, not even
              // for its position. Cases 4 to 12 share this layout and differ only in the node
              // class they build.
              Object RESULT =null;
		int mlleft = ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-2)).left;
		int mlright = ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-2)).right;
		Object mul1 = ((java_cup.runtime.Symbol) CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-2)).value;
		int mrleft = ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).left;
		int mrright = ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).right;
		Object mul2 = ((java_cup.runtime.Symbol) CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).value;
		        // Neither operand is type-checked or cast in this action. Whatever node each side
		        // reduced to is passed on as an Object.
		        EqualNode eq = new EqualNode(mul1, mul2);
		    RESULT = eq;
              // The span runs from the left operand's left position to the right operand's right
              // position. With top equal to 6 that is elementAt(4).left to elementAt(6).right.
              // Cases 4 to 14 all tag their result as symbol 11, so the parser chooses its next
              // state for these results in the same way.
              CUP$FormulaParser$result = new java_cup.runtime.Symbol(11, ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-2)).left, ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).right, RESULT);
            }
          return CUP$FormulaParser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 5:
            {
              Object RESULT =null;
		int mlleft = ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-2)).left;
		int mlright = ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-2)).right;
		Object mul1 = ((java_cup.runtime.Symbol) CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-2)).value;
		int mrleft = ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).left;
		int mrright = ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).right;
		Object mul2 = ((java_cup.runtime.Symbol) CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).value;
		// mul1 is the value from top-2 and mul2 the value from top-0, and they reach the
		// constructor in that order. Swapping them would reverse an ordered comparison, so keep
		// this order if the stack layout ever changes.
		GreaterThanNode gt = new GreaterThanNode(mul1, mul2);
		    RESULT = gt;
              CUP$FormulaParser$result = new java_cup.runtime.Symbol(11, ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-2)).left, ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).right, RESULT);
            }
          return CUP$FormulaParser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 6:
            {
              Object RESULT =null;
		int mlleft = ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-2)).left;
		int mlright = ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-2)).right;
		Object mul1 = ((java_cup.runtime.Symbol) CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-2)).value;
		int mrleft = ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).left;
		int mrright = ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).right;
		Object mul2 = ((java_cup.runtime.Symbol) CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).value;
		// Mirror of case 5 using LessThanNode. It has the same three-slot layout, with top-1
		// skipped and the operands passed left then right.
		LessThanNode lt = new LessThanNode(mul1, mul2);
		    RESULT = lt;
              CUP$FormulaParser$result = new java_cup.runtime.Symbol(11, ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-2)).left, ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).right, RESULT);
            }
          return CUP$FormulaParser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 7:
            {
              Object RESULT =null;
		int mlleft = ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-2)).left;
		int mlright = ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-2)).right;
		Object mul1 = ((java_cup.runtime.Symbol) CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-2)).value;
		int mrleft = ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).left;
		int mrright = ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).right;
		Object mul2 = ((java_cup.runtime.Symbol) CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).value;
		// Same layout as cases 4 to 6. Only the node class changes, so an edit to slot positions
		// must be repeated in each of cases 4 to 12.
		GreaterEqualNode ge = new GreaterEqualNode(mul1, mul2);
		    RESULT = ge;
              CUP$FormulaParser$result = new java_cup.runtime.Symbol(11, ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-2)).left, ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).right, RESULT);
            }
          return CUP$FormulaParser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 8:
            {
              Object RESULT =null;
		int mlleft = ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-2)).left;
		int mlright = ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-2)).right;
		Object mul1 = ((java_cup.runtime.Symbol) CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-2)).value;
		int mrleft = ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).left;
		int mrright = ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).right;
		Object mul2 = ((java_cup.runtime.Symbol) CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).value;
		// Same layout again. The result shares symbol 11 with the other comparisons, so a
		// LessEqualNode can be used anywhere the grammar accepts the others.
		LessEqualNode le = new LessEqualNode(mul1, mul2);
		    RESULT = le;
              CUP$FormulaParser$result = new java_cup.runtime.Symbol(11, ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-2)).left, ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).right, RESULT);
            }
          return CUP$FormulaParser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 9:
            {
              Object RESULT =null;
		int mlleft = ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-2)).left;
		int mlright = ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-2)).right;
		Object mul1 = ((java_cup.runtime.Symbol) CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-2)).value;
		int mrleft = ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).left;
		int mrright = ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).right;
		Object mul2 = ((java_cup.runtime.Symbol) CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).value;
		// Built like EqualNode in case 4, with the left value from top-2 and the right value from
		// top-0. The result carries the same span rule.
		NotEqualNode ne = new NotEqualNode(mul1, mul2);
		    RESULT = ne;
              CUP$FormulaParser$result = new java_cup.runtime.Symbol(11, ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-2)).left, ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).right, RESULT);
            }
          return CUP$FormulaParser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 10:
            {
              Object RESULT =null;
		int andleft = ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-2)).left;
		int andright = ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-2)).right;
		// The left operand is read from top-2 and the right operand (and1) from top-0. The names
		// and and and1 carry no more meaning than left and right.
		Object and = ((java_cup.runtime.Symbol) CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-2)).value;
		int andrleft = ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).left;
		int andrright = ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).right;
		Object and1 = ((java_cup.runtime.Symbol) CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).value;
		// The conjunction node gets its two sides in source order. It is tagged symbol 11 like the
		// comparisons, so the parser treats logical and comparison results alike when it picks the
		// next action.
		AndNode nod = new AndNode(and, and1);
		RESULT = nod;
              CUP$FormulaParser$result = new java_cup.runtime.Symbol(11, ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-2)).left, ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).right, RESULT);
            }
          return CUP$FormulaParser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 11:
            {
              Object RESULT =null;
		int orleft = ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-2)).left;
		int orright = ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-2)).right;
		Object or = ((java_cup.runtime.Symbol) CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-2)).value;
		int orrleft = ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).left;
		int orrright = ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).right;
		Object or1 = ((java_cup.runtime.Symbol) CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).value;
		// Same two-operand layout as case 10, with the left value from top-2 and the right value
		// from top-0, building an OrNode tagged symbol 11.
		OrNode nod1 = new OrNode(or, or1);
		RESULT = nod1;
              CUP$FormulaParser$result = new java_cup.runtime.Symbol(11, ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-2)).left, ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).right, RESULT);
            }
          return CUP$FormulaParser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 12:
            {
              Object RESULT =null;
		int contleft = ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-2)).left;
		int contright = ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-2)).right;
		Object cont = ((java_cup.runtime.Symbol) CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-2)).value;
		int contrleft = ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).left;
		int contrright = ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).right;
		Object cont1 = ((java_cup.runtime.Symbol) CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).value;
		// Argument order follows stack order: cont is the earlier operand in the input and cont1
		// the later one. ContainsNode receives them in that order.
		ContainsNode nod2 = new ContainsNode(cont, cont1);
		RESULT = nod2;
              CUP$FormulaParser$result = new java_cup.runtime.Symbol(11, ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-2)).left, ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).right, RESULT);
            }
          return CUP$FormulaParser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 13:
            {
              Object RESULT =null;
		int not1left = ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).left;
		int not1right = ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).right;
		Object not = ((java_cup.runtime.Symbol) CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).value;
		// Unary prefix reduction over two slots. The operand is at top-0, and the token at top-1
		// is read only for its left position, which starts the span. With top equal to 3 the node
		// wraps elementAt(3).value and spans elementAt(2).left to elementAt(3).right.
		NotNode nod3 = new NotNode(not);
		RESULT = nod3;
              CUP$FormulaParser$result = new java_cup.runtime.Symbol(11, ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-1)).left, ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).right, RESULT);
            }
          return CUP$FormulaParser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 14:
            {
              Object RESULT =null;
		int leftideleft = ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-1)).left;
		int leftideright = ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-1)).right;
		Object leftide = ((java_cup.runtime.Symbol) CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-1)).value;
		// Bracketed form. The inner value sits at top-1, between tokens at top-2 and top-0 that
		// supply only the span edges. The value is wrapped in a ParenthesisNode rather than
		// returned bare, so the grouping stays as a node in the tree. Case 31 does the same but
		// tags the result symbol 13 instead of 11.
		ParenthesisNode pn = new ParenthesisNode(leftide);
		RESULT = pn;
              CUP$FormulaParser$result = new java_cup.runtime.Symbol(11, ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-2)).left, ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).right, RESULT);
            }
          return CUP$FormulaParser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 15:
            {
              Object RESULT =null;
		// Eight-slot reduction. The three argument values sit at top-5, top-3 and top-1. The slots
		// top-7, top-6, top-4, top-2 and top-0 give no values, and only top-7's left and top-0's
		// right set the span. With top equal to 10, the arguments come from elementAt(5),
		// elementAt(7) and elementAt(9), and the span runs from elementAt(3).left to
		// elementAt(10).right.
		int ifleft = ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-5)).left;
		int ifright = ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-5)).right;
		Object ifl = ((java_cup.runtime.Symbol) CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-5)).value;
		int conleft = ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-3)).left;
		int conright = ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-3)).right;
		Object con1 = ((java_cup.runtime.Symbol) CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-3)).value;
		int con2left = ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-1)).left;
		int con2right = ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-1)).right;
		Object con2 = ((java_cup.runtime.Symbol) CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-1)).value;
		// The arguments are passed in stack order, top-5 then top-3 then top-1, which is their
		// left-to-right order in the input.
		IfFunctionNode ifn = new IfFunctionNode(ifl, con1, con2);
		
		RESULT = ifn;
              // Symbol 12 is produced only by cases 15 to 19.
              CUP$FormulaParser$result = new java_cup.runtime.Symbol(12, ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-7)).left, ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).right, RESULT);
            }
          return CUP$FormulaParser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 16:
            {
              Object RESULT =null;
		// Same body as case 15, reached through a different production number. Cases 15 to 19 all
		// read the same three slots, so moving an argument slot means editing all five cases
		// together.
		int ifleft = ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-5)).left;
		int ifright = ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-5)).right;
		Object ifl = ((java_cup.runtime.Symbol) CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-5)).value;
		int conleft = ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-3)).left;
		int conright = ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-3)).right;
		Object con1 = ((java_cup.runtime.Symbol) CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-3)).value;
		int con2left = ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-1)).left;
		int con2right = ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-1)).right;
		Object con2 = ((java_cup.runtime.Symbol) CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-1)).value;
		        // Gets the same three values in the same order as in case 15. Only the production
		        // number that led here differs.
		        IfFunctionNode ifn = new IfFunctionNode(ifl, con1, con2);
		
		RESULT = ifn;
              CUP$FormulaParser$result = new java_cup.runtime.Symbol(12, ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-7)).left, ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).right, RESULT);
            }
          return CUP$FormulaParser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 17:
            {
              Object RESULT =null;
		// Fourth copy of the conditional layout. It reads slots top-5, top-3 and top-1 and spans
		// top-7 to top-0.
		int ifleft = ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-5)).left;
		int ifright = ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-5)).right;
		Object ifl = ((java_cup.runtime.Symbol) CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-5)).value;
		int conleft = ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-3)).left;
		int conright = ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-3)).right;
		Object con1 = ((java_cup.runtime.Symbol) CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-3)).value;
		int con2left = ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-1)).left;
		int con2right = ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-1)).right;
		Object con2 = ((java_cup.runtime.Symbol) CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-1)).value;
		        IfFunctionNode ifn = new IfFunctionNode(ifl, con1, con2);
		
		RESULT = ifn;
              CUP$FormulaParser$result = new java_cup.runtime.Symbol(12, ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-7)).left, ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).right, RESULT);
            }
          return CUP$FormulaParser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 18:
            {
              Object RESULT =null;
		// Same conditional reduction. An empty stack slot or a different production length would
		// make elementAt fail, so the eight-symbol length is a precondition for reaching this
		// case.
		int ifleft = ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-5)).left;
		int ifright = ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-5)).right;
		Object ifl = ((java_cup.runtime.Symbol) CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-5)).value;
		int conleft = ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-3)).left;
		int conright = ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-3)).right;
		Object con1 = ((java_cup.runtime.Symbol) CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-3)).value;
		int con2left = ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-1)).left;
		int con2right = ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-1)).right;
		Object con2 = ((java_cup.runtime.Symbol) CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-1)).value;
		        IfFunctionNode ifn = new IfFunctionNode(ifl, con1, con2);
		
		RESULT = ifn;
              CUP$FormulaParser$result = new java_cup.runtime.Symbol(12, ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-7)).left, ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).right, RESULT);
            }
          return CUP$FormulaParser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 19:
            {
              Object RESULT =null;
		// Last of the five conditional cases. It builds the same IfFunctionNode from the same
		// three slots and tags it symbol 12.
		int ifleft = ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-5)).left;
		int ifright = ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-5)).right;
		Object ifl = ((java_cup.runtime.Symbol) CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-5)).value;
		int conleft = ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-3)).left;
		int conright = ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-3)).right;
		Object con1 = ((java_cup.runtime.Symbol) CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-3)).value;
		int con2left = ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-1)).left;
		int con2right = ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-1)).right;
		Object con2 = ((java_cup.runtime.Symbol) CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-1)).value;
		        IfFunctionNode ifn = new IfFunctionNode(ifl, con1, con2);
		
		RESULT = ifn;
              CUP$FormulaParser$result = new java_cup.runtime.Symbol(12, ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-7)).left, ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).right, RESULT);
            }
          return CUP$FormulaParser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 20:
            {
              // Pass-through to symbol 10. Cases 20 to 26 each lift the single value at the top of
              // the stack unchanged, so every one of those productions yields the node beneath it
              // under one common symbol.
              Object RESULT =null;
		Object plus = ((java_cup.runtime.Symbol) CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top)).value;
		RESULT = plus;
              CUP$FormulaParser$result = new java_cup.runtime.Symbol(10, ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).left, ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).right, RESULT);
            }
          return CUP$FormulaParser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 21:
            {
              Object RESULT =null;
		// Same lift as case 20. The span is copied from the one consumed slot.
		Object mult = ((java_cup.runtime.Symbol) CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top)).value;
		RESULT = mult;
              CUP$FormulaParser$result = new java_cup.runtime.Symbol(10, ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).left, ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).right, RESULT);
            }
          return CUP$FormulaParser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 22:
            {
              Object RESULT =null;
		// Same lift. No node is created, so the object identity of the child is kept.
		Object minus = ((java_cup.runtime.Symbol) CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top)).value;
		RESULT = minus;
              CUP$FormulaParser$result = new java_cup.runtime.Symbol(10, ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).left, ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).right, RESULT);
            }
          return CUP$FormulaParser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 23:
            {
              Object RESULT =null;
		// Same lift, for a different right-hand side. The value is read without a cast, so any
		// node type is accepted.
		Object leftvar = ((java_cup.runtime.Symbol) CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top)).value;
		RESULT = leftvar;
              CUP$FormulaParser$result = new java_cup.runtime.Symbol(10, ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).left, ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).right, RESULT);
            }
          return CUP$FormulaParser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 24:
            {
              Object RESULT =null;
		// Same lift as the cases above. Only the production number differs.
		Object literal = ((java_cup.runtime.Symbol) CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top)).value;
		RESULT = literal;
              CUP$FormulaParser$result = new java_cup.runtime.Symbol(10, ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).left, ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).right, RESULT);
            }
          return CUP$FormulaParser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 25:
            {
              Object RESULT =null;
		// Same lift. The value stays the BooleanLiteral, or whatever node sat at the top, without
		// unwrapping.
		Object boolLiteral = ((java_cup.runtime.Symbol) CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top)).value;
		RESULT = boolLiteral;
              CUP$FormulaParser$result = new java_cup.runtime.Symbol(10, ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).left, ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).right, RESULT);
            }
          return CUP$FormulaParser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 26:
            {
              Object RESULT =null;
		// Last pass-through to symbol 10. Like the others, it reads only index top.
		Object expLiteral = ((java_cup.runtime.Symbol) CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top)).value;
		RESULT = expLiteral;
              CUP$FormulaParser$result = new java_cup.runtime.Symbol(10, ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).left, ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).right, RESULT);
            }
          return CUP$FormulaParser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 27:
            {
              // Arithmetic binary reduction. It uses the comparisons' slot layout, with the left
              // operand at top-2, the operator token at top-1 unread, and the right operand at
              // top-0, but tags the result symbol 13. Cases 27 to 30 share this shape.
              Object RESULT =null;
		int pnleft = ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-2)).left;
		int pnright = ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-2)).right;
		Object pn = ((java_cup.runtime.Symbol) CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-2)).value;
		int pn1left = ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).left;
		int pn1right = ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).right;
		Object pn1 = ((java_cup.runtime.Symbol) CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).value;
		PlusNode plus = new PlusNode(pn, pn1);
		RESULT = plus;
              // With top equal to 9 the left operand is elementAt(7), the right operand is
              // elementAt(9), and the span runs from elementAt(7).left to elementAt(9).right.
              CUP$FormulaParser$result = new java_cup.runtime.Symbol(13, ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-2)).left, ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).right, RESULT);
            }
          return CUP$FormulaParser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 28:
            {
              Object RESULT =null;
		int pnleft = ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-2)).left;
		int pnright = ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-2)).right;
		Object pn = ((java_cup.runtime.Symbol) CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-2)).value;
		int pn1left = ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).left;
		int pn1right = ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).right;
		Object pn1 = ((java_cup.runtime.Symbol) CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).value;
		// pn is the earlier operand and pn1 the later one. MinusNode receives them in that order,
		// so reversing the arguments would change which side is subtracted from which.
		MinusNode min = new MinusNode(pn, pn1);
		RESULT = min;
              CUP$FormulaParser$result = new java_cup.runtime.Symbol(13, ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-2)).left, ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).right, RESULT);
            }
          return CUP$FormulaParser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 29:
            {
              Object RESULT =null;
		int pnleft = ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-2)).left;
		int pnright = ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-2)).right;
		Object pn = ((java_cup.runtime.Symbol) CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-2)).value;
		int pn1left = ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).left;
		int pn1right = ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).right;
		Object pn1 = ((java_cup.runtime.Symbol) CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).value;
		// Same three-slot layout as case 27, building a MultiplyNode tagged symbol 13.
		MultiplyNode mult = new MultiplyNode(pn, pn1);
		RESULT = mult;
              CUP$FormulaParser$result = new java_cup.runtime.Symbol(13, ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-2)).left, ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).right, RESULT);
            }
          return CUP$FormulaParser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 30:
            {
              Object RESULT =null;
		int pnleft = ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-2)).left;
		int pnright = ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-2)).right;
		Object pn = ((java_cup.runtime.Symbol) CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-2)).value;
		int pn1left = ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).left;
		int pn1right = ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).right;
		Object pn1 = ((java_cup.runtime.Symbol) CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).value;
		// pn, the value from top-2, is passed first and pn1, the value from top-0, second. Nothing
		// in this action checks the right-hand value, for zero or for anything else, before the
		// node is built.
		DivideNode div = new DivideNode(pn, pn1);
		RESULT = div;
              CUP$FormulaParser$result = new java_cup.runtime.Symbol(13, ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-2)).left, ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).right, RESULT);
            }
          return CUP$FormulaParser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 31:
            {
              Object RESULT =null;
		int leftleft = ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-1)).left;
		int leftright = ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-1)).right;
		Object left1 = ((java_cup.runtime.Symbol) CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-1)).value;
		// Bracketed arithmetic. The inner value at top-1 is wrapped in ParenthesisNode, and the
		// brackets at top-2 and top-0 give only the span. It differs from case 14 only in tagging
		// the result symbol 13.
		ParenthesisNode pn2 = new ParenthesisNode(left1);
		RESULT = pn2;
              CUP$FormulaParser$result = new java_cup.runtime.Symbol(13, ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-2)).left, ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).right, RESULT);
            }
          return CUP$FormulaParser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 32:
            {
              Object RESULT =null;
		int min1left = ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).left;
		int min1right = ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).right;
		Object min1 = ((java_cup.runtime.Symbol) CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).value;
		// Prefix negation over two slots. The operand value comes from top-0, and the token at
		// top-1 supplies the left edge of the span. The result keeps symbol 13, the same symbol
		// the arithmetic results carry.
		NegateNode neg = new NegateNode(min1);
		RESULT = neg;
              CUP$FormulaParser$result = new java_cup.runtime.Symbol(13, ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-1)).left, ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).right, RESULT);
            }
          return CUP$FormulaParser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 33:
            {
              Object RESULT =null;
		// Pass-through into symbol 13. It lifts the single top value unchanged, with its own span.
		Object min = ((java_cup.runtime.Symbol) CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top)).value;
		RESULT = min;
              CUP$FormulaParser$result = new java_cup.runtime.Symbol(13, ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).left, ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).right, RESULT);
            }
          return CUP$FormulaParser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 34:
            {
              Object RESULT =null;
		// Pass-through into symbol 14. Cases 34 to 36 each lift the one value at the top of the
		// stack without building a node.
		Object left1 = ((java_cup.runtime.Symbol) CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top)).value;
		RESULT = left1;
              CUP$FormulaParser$result = new java_cup.runtime.Symbol(14, ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).left, ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).right, RESULT);
            }
          return CUP$FormulaParser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 35:
            {
              Object RESULT =null;
		// Same lift as case 34, for another production.
		Object left1 = ((java_cup.runtime.Symbol) CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top)).value;
		RESULT = left1;
              CUP$FormulaParser$result = new java_cup.runtime.Symbol(14, ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).left, ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).right, RESULT);
            }
          return CUP$FormulaParser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 36:
            {
              Object RESULT =null;
		// Same lift as cases 34 and 35.
		Object left1 = ((java_cup.runtime.Symbol) CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top)).value;
		RESULT = left1;
              CUP$FormulaParser$result = new java_cup.runtime.Symbol(14, ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).left, ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).right, RESULT);
            }
          return CUP$FormulaParser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 37:
            {
              // Leaf reduction from one token. Unlike the pass-throughs, RESULT is declared with
              // the node type.
              VariableNode RESULT =null;
		int i1left = ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).left;
		int i1right = ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).right;
		// The token value is cast to String, so a token whose value is not a String makes this
		// cast throw ClassCastException, and a null value passes through as null.
		String i1 = (String)((java_cup.runtime.Symbol) CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).value;
		// The identifier text goes to VariableNode unchanged. No lookup or check of the name
		// happens in this action.
		VariableNode vn = new VariableNode(i1);
		RESULT = vn;
              // Tagged symbol 1. Leaf symbols 1 to 8 each come from exactly one of cases 37 to 44.
              CUP$FormulaParser$result = new java_cup.runtime.Symbol(1, ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).left, ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).right, RESULT);
            }
          return CUP$FormulaParser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 38:
            {
              StringNode RESULT =null;
		int s1left = ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).left;
		int s1right = ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).right;
		// Same String cast as case 37. The token's text is passed to StringNode without further
		// handling here.
		String s1 = (String)((java_cup.runtime.Symbol) CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).value;
		StringNode sn = new StringNode(s1);
		RESULT = sn;
              CUP$FormulaParser$result = new java_cup.runtime.Symbol(3, ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).left, ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).right, RESULT);
            }
          return CUP$FormulaParser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 39:
            {
              NumberNode RESULT =null;
		int n1left = ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).left;
		int n1right = ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).right;
		String n1 = (String)((java_cup.runtime.Symbol) CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).value;
		// The number text goes to NumberNode with a constant false second argument. No case in
		// this table passes true.
		NumberNode nn = new NumberNode(n1, false);
		RESULT = nn;
              // Numbers are tagged symbol 2, while string leaves from case 38 are tagged symbol 3.
              CUP$FormulaParser$result = new java_cup.runtime.Symbol(2, ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).left, ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).right, RESULT);
            }
          return CUP$FormulaParser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 40:
            {
              DateNode RESULT =null;
		int d1left = ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).left;
		int d1right = ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).right;
		String d1 = (String)((java_cup.runtime.Symbol) CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).value;
		// The date text is handed over as read. No parsing or format check of it happens in this
		// action, and the result is tagged symbol 4.
		DateNode dn = new DateNode(d1);
		RESULT = dn;
              CUP$FormulaParser$result = new java_cup.runtime.Symbol(4, ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).left, ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).right, RESULT);
            }
          return CUP$FormulaParser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 41:
            {
              TimeNode RESULT =null;
		int t1left = ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).left;
		int t1right = ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).right;
		String t1 = (String)((java_cup.runtime.Symbol) CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).value;
		// Same leaf pattern for a time token. The text is cast to String, wrapped in TimeNode and
		// tagged symbol 5.
		TimeNode tn = new TimeNode(t1);
		RESULT = tn;
              CUP$FormulaParser$result = new java_cup.runtime.Symbol(5, ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).left, ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).right, RESULT);
            }
          return CUP$FormulaParser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 42:
            {
              DateTimeNode RESULT =null;
		int dt1left = ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).left;
		int dt1right = ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).right;
		String dt1 = (String)((java_cup.runtime.Symbol) CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).value;
		// Same leaf pattern for a date-time token. The text is cast to String, wrapped in
		// DateTimeNode and tagged symbol 6.
		DateTimeNode dttn = new DateTimeNode(dt1);
		RESULT = dttn;
              CUP$FormulaParser$result = new java_cup.runtime.Symbol(6, ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).left, ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).right, RESULT);
            }
          return CUP$FormulaParser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 43:
            {
              BooleanLiteral RESULT =null;
		 // Keyword literal. The token's value is never read, only its position for the span, and a
		 // BooleanLiteral holding true is built fresh on each reduction.
		 BooleanLiteral bt = new BooleanLiteral(true)		;
		RESULT = bt;
              CUP$FormulaParser$result = new java_cup.runtime.Symbol(7, ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).left, ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).right, RESULT);
            }
          return CUP$FormulaParser$result;

          /*. . . . . . . . . . . . . . . . . . . .*/
          case 44:
            {
              BooleanLiteral RESULT =null;
		 // Counterpart of case 43. It builds a BooleanLiteral holding false and tags it symbol 8
		 // instead of 7, so the two keywords stay distinct symbols.
		 BooleanLiteral bf = new BooleanLiteral(false)		;
		RESULT = bf;
              CUP$FormulaParser$result = new java_cup.runtime.Symbol(8, ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).left, ((java_cup.runtime.Symbol)CUP$FormulaParser$stack.elementAt(CUP$FormulaParser$top-0)).right, RESULT);
            }
          return CUP$FormulaParser$result;

          /* . . . . . .*/
          default:
            // Any action number outside 0 to 44 ends the parse with a checked Exception. Because
            // every case above returns, no valid number falls through to this point.
            throw new Exception(
               "Invalid action number found in internal parse table");

        }
    }
}
