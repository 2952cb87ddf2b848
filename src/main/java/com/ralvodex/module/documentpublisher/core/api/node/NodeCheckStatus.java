package com.ralvodex.module.documentpublisher.core.api.node;

import java.util.ArrayList;
import java.util.List;

/**
 * The live list of diagnostics an audit left on a template node. Its code is the worst level
 * among them, OK when there is none.
 */
public class NodeCheckStatus {

    /**
     * Declared from least to most severe, so compareTo orders them by severity.
     */
    public enum CheckStatus {
        OK,
        WARNING,
        ERROR
    }

    private final List<CheckStatus> levels = new ArrayList<>();

    private final List<String> messages = new ArrayList<>();

    public CheckStatus getCode() {
        CheckStatus worst = CheckStatus.OK;
        for (CheckStatus level : this.levels) {
            if (level.compareTo(worst) > 0) {
                worst = level;
            }
        }
        return worst;
    }

    public void addDiagnostic(CheckStatus level, String message) {
        this.levels.add(level);
        this.messages.add(message);
    }

    public void clear() {
        this.levels.clear();
        this.messages.clear();
    }
}
