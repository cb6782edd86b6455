package com.solbelia.core.config;

/**
 * The kind of control the screen instantiates for a {@link ConfigField}.
 */
public enum ConfigFieldType {
    /** A boolean. */
    TOGGLE,
    /** A whole number within a fixed range, dragged along a track. */
    INT_SLIDER,
    /** A whole number typed into a box. */
    INT_FIELD,
    /** Short text, typed. */
    TEXT_FIELD,
    /** One of a fixed set of values, cycled by clicking. */
    ENUM_CYCLE,
    /** A single colour. */
    COLOR_FIELD,
    /** An ordered list of colours, each with a count. */
    COLOR_COUNT_LIST,
    /** An ordered list of resource ids. */
    ID_LIST,
    /** An ordered list of item stacks, count and components intact. */
    STACK_LIST,
    /** An ordered list of scoreboard rows, each saying what to show and where to read it. */
    LINE_LIST,
    /** An ordered list of colours. */
    COLOR_LIST,
    /** An ordered list of timed phases. */
    PHASE_LIST
}
