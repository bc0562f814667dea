package de.drasadex.cardmaster.controllers;

/**
 * Game events that play a sound.
 */
public class GameEvent {
    /**
     * The order must match Sounds.RESOURCES, which playSound indexes by ordinal.
     */
    public enum EventType {SHOW_AUTOCOMPLETE, CARD_SET, DEAL_CARDS, HINT}
}
