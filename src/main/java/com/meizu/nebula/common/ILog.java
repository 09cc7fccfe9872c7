/*
 * Defines a log sink with ordered levels; getLevel gives the number that LogInfo compares with the
 * console level, and LogInfo never prints NULL.
 */
package com.meizu.nebula.common;

public interface ILog
{
    enum Level
    {
        NULL(0), DEBUG(1), INFO(2), WARN(3), ERROR(4);

        private final int mLevel;

        Level(int level)
        {
            mLevel = level;
        }

        public int getLevel()
        {
            return mLevel;
        }
    }

    void log(Level level, String tag, long threadId, String msg);

    void error(String tag, long threadId, Throwable throwable);
}
