/*
 * Reports loading progress; GameProgress returns a stage from 0 to 100.
 */
package unnamed;

public interface SceneListener
{
    int getLoadProgress();
}
