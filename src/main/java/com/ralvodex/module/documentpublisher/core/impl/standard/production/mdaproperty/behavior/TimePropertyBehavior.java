/*
 * Production of time property values. The stored time (ISO form, e.g. "02:30:00") is written in
 * the node's time format: a predefined style (DEFAULT is MEDIUM) of the template's language, or
 * the node's pattern for CUSTOM. A value that is no time is written as it is stored.
 */
package com.ralvodex.module.documentpublisher.core.impl.standard.production.mdaproperty.behavior;

import com.ralvodex.module.documentpublisher.core.api.rt.context.IActivationContext;
import com.ralvodex.module.documentpublisher.core.api.rt.context.IterationContext;
import com.ralvodex.module.documentpublisher.core.impl.standard.production.mdaproperty.MdaPropertyProductionNode;

import java.text.DateFormat;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.Date;

public class TimePropertyBehavior extends AbstractPropertyBehavior {

    public TimePropertyBehavior(MdaPropertyProductionNode node) {
        super(node);
    }

    @Override
    protected String format(Object value, IActivationContext genCtx, IterationContext ctx) {
        String text = super.format(value, genCtx, ctx);
        try {
            LocalTime time = LocalTime.parse(text.trim());
            Date date = Date.from(time.atDate(LocalDate.EPOCH).atZone(ZoneId.systemDefault()).toInstant());
            DateFormat format = getDateFormat(this.node.getTimeFormat(), this.node.getTimePattern(), true,
                    getLocale(ctx));
            return format.format(date);
        } catch (DateTimeParseException e) {
            return text;
        }
    }
}
