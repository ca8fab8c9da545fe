// Plain article template of the local server (its page article.html, css/, js/ and img/, where the
// app adds js/emotion.js): renders what the app hands over (runEngine and the fn.* calls) and
// reports back through the JS bridge (weiboheadline host, action as the path).
function call(action, query) {
    location.href = 'bridge://weiboheadline/' + action + (query ? '?' + query : '');
}
function esc(s) {
    return String(s == null ? '' : s).replace(/&/g, '&amp;').replace(/</g, '&lt;').replace(/>/g, '&gt;');
}
function $(id) { return document.getElementById(id); }
var WeiboJSBridge = {
    _messageQueue: function () {},
    _handleMessage: function (message) {}
};
var article = {};
var toutiao = {
    engineFunc: function (response) {
        article = response.data || {};
        if (article.fontSize) document.body.className = article.fontSize;
        var html = '<h1>' + esc(article.title) + '</h1><div class="meta">' + esc(article.source) + ' '
            + esc(new Date(article.time * 1000).toLocaleString()) + ' <button id="follow" onclick="call(\'follow\')">'
            + (article.author_info && article.author_info.following ? '已关注' : '关注') + '</button></div>';
        html += content(article.content || []);
        (article.tags || []).forEach(function (tag, i) {
            html += '<span class="meta" onclick="call(\'keyword\', \'index=' + i + '\')">#' + esc(tag.name) + '# </span>';
        });
        $('article').innerHTML = html;
        fn.loadComment(article);
        fn.loadRelatedPost({data: article.related_articles || []});
    }
};
var picture = 0;
function content(items) {
    var html = '';
    items.forEach(function (item) {
        if (item.text) html += '<p>' + esc(item.text) + '</p>';
        if (item.pic) {
            var i = picture++;
            html += '<img id="img' + i + '" src="img/picture.svg" onclick="img(' + i + ')">';
        }
        if (item.videos) html += '<div class="video" id="video0" onclick="fn.getElementPosition(0, \'video\')"></div>';
        (item.slide || []).forEach(function (slide) {
            var i = picture++;
            html += '<img id="img' + i + '" src="img/picture.svg" onclick="img(' + i + ')"><p class="meta">' + esc(slide.text) + '</p>';
        });
    });
    return html;
}
function img(i) {
    var r = $('img' + i).getBoundingClientRect();
    call('img', 'index=' + i + '&axis=' + encodeURIComponent(JSON.stringify({y: r.top, height: r.height, width: r.width})));
}
function comments(list, type) {
    return (list || []).map(function (c, i) {
        return '<div class="c"><div class="u">' + esc(c.user && c.user.screen_name) + '</div>' + emotion.render(esc(c.text))
            + ' <span class="meta" onclick="call(\'like\', \'index=' + i + '&type=' + type + '\')">赞 '
            + (c.counts ? c.counts.attitudes_count : 0) + '</span> <span class="meta" onclick="call(\'comment\', \'index='
            + i + '&type=' + type + '\')">回复</span></div>';
    }).join('');
}
var fn = {
    loadComment: function (data) {
        $('hot').innerHTML = comments(data.vip_activities, 'hot');
        $('new').innerHTML = comments(data.activities, 'new');
    },
    appendMoreComment: function (comment) {
        $('new').innerHTML = comments([comment], 'new') + $('new').innerHTML;
    },
    delCommentListForApp: function (position, oid) {
        var node = $('new').children[position];
        if (node) node.parentNode.removeChild(node);
    },
    loadRelatedPost: function (data) {
        $('related').innerHTML = (data.data || []).map(function (r, i) {
            return '<div class="r" onclick="call(\'goToPost\', \'index=' + i + '\')">' + esc(r.title)
                + ' <span class="meta">' + esc(r.source) + '</span></div>';
        }).join('');
    },
    loadMoreContent: function (data) {
        var more = (data.data || data).content || [];
        $('article').innerHTML += content(more);
    },
    imgHandleForApp: function (path, index) {
        var node = $('img' + index);
        if (node) node.src = path;
    },
    changeFollowForApp: function (followed) {
        $('follow').innerHTML = followed ? '已关注' : '关注';
    },
    changeLikeStateForApp: function (index, state, data) {},
    getElementPosition: function (index, kind) {
        var node = $(kind + index);
        var r = node ? node.getBoundingClientRect() : {left: 0, top: 0};
        call(kind, 'type=' + kind + '&axis=' + encodeURIComponent(JSON.stringify({x: String(Math.round(r.left)), y: String(Math.round(r.top))})));
    }
};
function runEngine(response, engine) {
    engine(response);
}
window.onload = function () {
    call('H5LoadFinished');
};
