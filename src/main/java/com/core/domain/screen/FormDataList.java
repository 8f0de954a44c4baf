package com.core.domain.screen;

import java.util.ArrayList;

/**
 * 多行表单: a list of FormData, one per row.
 */
public class FormDataList extends ArrayList {
}
