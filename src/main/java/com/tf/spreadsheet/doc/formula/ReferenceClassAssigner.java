/*
 * Walks the tree top down, carrying the class each position expects and writing it into the class
 * bits of operand and function tokens. mode must be set before assignClasses runs; nothing here
 * resets it.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.func.FunctionRegistry;

/**
 * Gives each operand token of a formula tree the token class its place asks for (bits 0x60 of the
 * class byte as FormulaEvaluator and CellRange.applyTokenId read them: 0x20 reference, 0x40 value,
 * 0x60 array; FormulaNode3's setRefClass/setValueClass name the first two the other way round, so
 * the bits are set here directly):
 * <ul>
 * <li>at the top of the formula, the class of the formula kind (mode 0 value; 1 and 2 reference: names,
 * references and regions are kept by reference, as BIFF keeps name and chart formulas);</li>
 * <li>below a reference operator or a mem token, reference;</li>
 * <li>as a function argument, the class of the parameter (BaseFunction.getTypeAtOrDefault: 1 value,
 * 2 array, 3 reference); value parameters take array in an array context;</li>
 * <li>below any other operator, value (array in an array context); parentheses pass the class on.</li>
 * </ul>
 * Function tokens keep the class their function gave them, but one giving a reference takes the
 * value or array class where that is expected; array constants keep theirs, but where
 * a reference or an array is taken they are passed whole (array class).
 */
public final class ReferenceClassAssigner {
	private static final int VALUE = 0x40;
	private static final int REFERENCE = 0x20;
	private static final int ARRAY = 0x60;

	final FunctionRegistry functions;

	/** 0 cell formula, 1 rule formula, 2 reference, name or region formula */
	public byte mode;

	public ReferenceClassAssigner(FunctionRegistry functions) {
		this.functions = functions;
	}

	public void assignClasses(RootNode root) {
		if (root == null) {
			return;
		}
		// Each top-level child starts from the mode's class, so with mode 2 a bare A1:B2 stays a
		// reference.
		int expected = mode == 0 ? VALUE : REFERENCE;
		for (int i = 0; i < root.getChildCount(); i++) {
			assign(root.getChild(i), expected);
		}
	}

	private void assign(FormulaNode node, int expected) {
		// Attribute tokens carry no class and are left alone.
		if (node instanceof AttributeToken) {
			return;
		}
		if (node instanceof FunctionPtg) {
			FunctionPtg function = (FunctionPtg) node;
			// Example: a function token of class 0x21 in a value position becomes (0x21 & ~0x60) |
			// 0x40 = 0x41; one whose class bits are value or array keeps them.
			if ((function.valueClass & 0x60) == REFERENCE && expected != REFERENCE) {
				// a function giving a reference (INDEX, OFFSET) gives its value where a value is taken
				function.valueClass = (byte) ((function.valueClass & ~0x60) | expected);
			}
			// Counts only real arguments, so a space attribute between arguments does not shift
			// the parameter index.
			int index = 0;
			for (int i = 0; i < node.getChildCount(); i++) {
				FormulaNode child = node.getChild(i);
				if (child instanceof AttributeToken) {
					continue;
				}
				assign(child, argumentClass(function, index++, expected));
			}
			return;
		}
		// Everything below a mem token or a reference-operator node is forced to reference,
		// whatever the parent expected.
		if (node instanceof MemFuncNode || node instanceof PrefixToken) {
			for (int i = 0; i < node.getChildCount(); i++) {
				assign(node.getChild(i), REFERENCE);
			}
			return;
		}
		if (node instanceof OperationNode) {
			// parentheses (tParen) pass the class on; other operators work on values
			int childClass = ((OperationNode) node).getValueClass() == 21 ? expected
					: expected == ARRAY ? ARRAY : VALUE;
			for (int i = 0; i < node.getChildCount(); i++) {
				assign(node.getChild(i), childClass);
			}
			return;
		}
		// An array constant in a value position falls through and is left unchanged.
		if (node instanceof ArrayNode && expected != VALUE) {
			// an array constant where a reference or an array is taken is passed whole
			((FormulaNode3) node).valueClass = (byte) ((((FormulaNode3) node).valueClass & ~0x60) | ARRAY);
			return;
		}
		// Tokens whose class bits are 0, such as a string constant (class 23), are skipped; the
		// others get the expected class in bits 0x60 with their low bits kept.
		if (node instanceof FormulaNode3 && !(node instanceof ArrayNode)
				&& (node.getValueClass() & 0x60) != 0) {
			FormulaNode3 operand = (FormulaNode3) node;
			operand.valueClass = (byte) ((operand.valueClass & ~0x60) | expected);
		}
	}

	private static int argumentClass(FunctionPtg function, int index, int expected) {
		if (function.function == null) {
			// an unknown function may take references anywhere
			return REFERENCE;
		}
		// a function called by name (index 0xFF) has its name as operand 0, then its arguments
		int typeIndex = function.index == 0xFF ? index - 1 : index;
		if (typeIndex < 0) {
			return REFERENCE;
		}
		// Arguments past getMaxArgCount count as type 0, so they take value, or array in an array
		// context.
		int type = typeIndex < function.function.getMaxArgCount() ? function.function.getTypeAtOrDefault(typeIndex) : 0;
		// type 3 as the evaluator reads it (evaluateArgs); a variable-argument token's
		// isReferenceArg answers only for repeating reference parameters (type 6)
		if (function.isReferenceArg(index) || type == 3) {
			return REFERENCE;
		}
		if (type == 2) {
			return ARRAY;
		}
		// Example: a type 1 parameter in an array context gives 0x60, and in any other context
		// 0x40.
		return expected == ARRAY ? ARRAY : VALUE;
	}
}
