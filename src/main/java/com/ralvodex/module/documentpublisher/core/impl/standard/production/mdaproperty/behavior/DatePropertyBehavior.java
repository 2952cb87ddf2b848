/*
 * Production of date property values. The stored date (ISO form, e.g. "2024-03-15") is written in
 * the node's date format: a predefined style (DEFAULT is MEDIUM) of the template's language, or
 * the node's pattern for CUSTOM. A value that is no date is written as it is stored.
 */
package com.ralvodex.module.documentpublisher.core.impl.standard.production.mdaproperty.behavior;

import com.ralvodex.module.documentpublisher.core.api.rt.context.IActivationContext;
import com.ralvodex.module.documentpublisher.core.api.rt.context.IterationContext;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.mdaproperty.MdaPropertyProductionNode;

import java.text.DateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.Date;

public class DatePropertyBehavior extends AbstractPropertyBehavior {

    public DatePropertyBehavior(MdaPropertyProductionNode node) {
        super(node);
    }

    @Override
    protected String format(Object value, IActivationContext genCtx, IterationContext ctx) {
        String text = super.format(value, genCtx, ctx);
        try {
            Date date = Date.from(LocalDate.parse(text.trim()).atStartOfDay(ZoneId.systemDefault()).toInstant());
            DateFormat format = getDateFormat(this.node.getDateFormat(), this.node.getDatePattern(), false,
                    getLocale(ctx));
            return format.format(date);
        } catch (DateTimeParseException e) {
            return text;
        }
    }
}
