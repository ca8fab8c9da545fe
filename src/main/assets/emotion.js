// 表情：正文页模板显示评论等文字时调用 emotion.render(已转义的文字)，
// 文字里的表情代码 [名称]（如 [哈哈]，与 EmotionUtils 的写法相同）包进 <span class="emotion">，由模板的样式标出。
var emotion = {
    render: function (html) {
        return String(html).replace(/\[(\S+?)\]/g, '<span class="emotion">[$1]</span>');
    }
};
