/*
 * 网上调查问卷页面的答案收集（OnlineSurveyDetail 的提交按钮调用 getinputvalues()）。
 * 每道题有一个隐藏的 name="titleid" 复选框：value 为题目id，value2 为题型（1 单选，控件名 radio+题目id；
 * 2 多选，控件名 chk+题目id）。选中的答案拼成 "题目id:答案id[,答案id];…"，交给 js 接口 window.method.submitAnswers。
 * 没有选择的题目不提交。
 */
function getinputvalues() {
    var titles = document.getElementsByName("titleid");
    var answers = [];
    for (var i = 0; i < titles.length; i++) {
        var titleId = titles[i].value;
        var prefix = titles[i].getAttribute("value2") == "1" ? "radio" : "chk";
        var inputs = document.getElementsByName(prefix + titleId);
        var checked = [];
        for (var j = 0; j < inputs.length; j++) {
            if (inputs[j].checked) {
                checked.push(inputs[j].value);
            }
        }
        if (checked.length > 0) {
            answers.push(titleId + ":" + checked.join(","));
        }
    }
    window.method.submitAnswers(answers.join(";"));
}
