package com.solbelia.core.command;

import com.solbelia.core.dust.DustType;
import com.solbelia.core.dust.PayloadKind;

/**
 * The two command selectors, each with its token and the dust type that carries its
 * targets.
 */
public enum SelectorKind {
    USERS("u", DustType.PLAYERSTONE),
    TEAM_MEMBERS("t", DustType.TEAMSTONE);

    private final String token;
    private final DustType dustType;

    /**
     * The token also forms the tooltip translation key, so renaming it breaks existing language
     * entries.
     */
    SelectorKind(String token, DustType dustType) {
        this.token = token;
        this.dustType = dustType;
    }

    /** The selector token as written in a command. */
    public String token() {
        return token;
    }

    /** The dust type that carries this selector's targets. */
    public DustType dustType() {
        return dustType;
    }

    /** The selector's payload type, for telling the two selectors apart in a payload. */
    public PayloadKind payloadKind() {
        // Derived from the dust type, so the two kinds stay distinct only while USERS and
        // TEAM_MEMBERS use dust types of different kinds.
        return dustType.kind();
    }

    /** Translation key of this selector's tooltip. */
    public String tooltipKey() {
        return "selector.minigames_rewired." + token;
    }
}
