package com.fenvenex.xxyytjxxcd.word;

/**
 * 练习题型2, 与题型1同一页面
 */
public class WordExerciseType2Fragment extends WordExerciseType1Fragment {
}
