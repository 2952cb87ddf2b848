/*
 * Reads the node variable named by an @name template token from the iteration context.
 */
package com.ralvodex.module.documentpublisher.core.api.rt.interpreter;

import com.ralvodex.module.documentpublisher.core.api.rt.context.IterationContext;

import java.util.regex.Pattern;

public class VariableExpression implements IExpression {

	private String varName;
	private static final String VAR_PREFIX = "@";
	private IterationContext ctx;
	private static final Pattern PATTERN = Pattern.compile("@[A-Za-z0-9]+");

	public VariableExpression(String expression, IterationContext ctx) {
		// Removes the leading character without checking it, so @count gives count.
		this.varName = expression.substring(VAR_PREFIX.length());
		this.ctx = ctx;
	}

	@Override
	public Object eval() {
		return ctx.getNodeVariable(varName);
	}

	@Override
	public String toString() {
		return VAR_PREFIX + varName;
	}

	public String getVariableName() {
		return varName;
	}

	public static boolean isVariableExpression(CharSequence candidate) {
		return PATTERN.matcher(candidate).matches();
	}
}
