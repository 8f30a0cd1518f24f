/*
 * Stand-in for IK Analyzer's IKSimilarity, which no registry serves: it scores exactly as
 * Lucene's DefaultSimilarity does, so SearchDao can set it on its searchers.
 */
package org.wltea.analyzer.lucene;

import org.apache.lucene.search.DefaultSimilarity;

/**
 * IKSimilarity 的替代实现, 与 DefaultSimilarity 相同
 */
public class IKSimilarity extends DefaultSimilarity {
}
