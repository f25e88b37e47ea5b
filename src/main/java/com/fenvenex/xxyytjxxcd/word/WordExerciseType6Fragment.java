package com.fenvenex.xxyytjxxcd.word;

/**
 * 练习题型6, 与题型1同一页面
 */
public class WordExerciseType6Fragment extends WordExerciseType1Fragment {
}
