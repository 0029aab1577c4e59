/*
 * Final concrete StatsProcessor that adds no behavior of its own.
 */
package app.events;

import processors.StatsProcessor;

public final class DefaultTask extends StatsProcessor {}
