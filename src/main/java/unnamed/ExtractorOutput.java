/*
 * Gives a reader the TrackOutput for a track id and type.
 */
package unnamed;

/**
 * Receives the tracks that a reader finds. The caller of a reader hands it in.
 */
public interface ExtractorOutput {
    TrackOutput track(int id, int type);
}
