/*
 * One merge's name and value: a Long, a UTF-8 String or hex text, per its type.
 */
package io.github.calronex.dynamic.template.merge;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class MergeResult {

    private String name;

    private Object result;

}
