/*
 * Builds a fixed set of lookup tables that tie together emoticon and sticker names, drawable
 * resource ids, image file names and emoji code points. A single static initializer fills every
 * table, so the first read of any field runs the whole fill. Each relationship is written out by
 * hand in its own direction. Id-to-name tables are SparseArrays; name-to-id, code-point-to-id and
 * name-to-file tables are HashMaps; and id orderings are ArrayLists. No table is derived from
 * another, so an entry added in one direction appears in its reverse only if it is also written
 * there.
 */
package com.sina.app.weiboheadline.utils;

import android.util.SparseArray;

import com.sina.app.weiboheadline.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 静态表存储所有表情资源映射
 * <p/>
 * Hard-coded emoticon, sticker and emoji tables, accessible by name or resource.
 */
public class EmoticonTable {
   
   
   /**
    * Maps a drawable id to an emoticon name. The field is final, but that fixes only the
    * reference: the SparseArray itself stays mutable and is shared by every caller of the class.
    * SparseArray keeps its int keys sorted, so keyAt(i)/valueAt(i) walk the entries in ascending
    * id order, not in the order of the append calls below. get on an id that was never added
    * returns null. The array holds one value per key, so size() counts distinct ids and may be
    * lower than the number of appends.
    */
   public static final SparseArray<String> emoticonNameByRes = new SparseArray<String>();
   /**
    * Maps an emoji drawable id to its Unicode code point, boxed as an Integer. get on an id that
    * was never appended returns null, so unboxing the result straight into an int throws
    * NullPointerException. Values from 0x10000 up, such as 0x1F603 (128515), take two UTF-16
    * chars. Turning one back into text therefore goes through Character.toChars or
    * StringBuilder.appendCodePoint, because a plain (char) cast keeps only the low 16 bits (0xF603
    * here).
    */
   public static final SparseArray<Integer> emojiCodePointByRes = new SparseArray<Integer>();
   /**
    * Maps a drawable id to a sticker name and is kept apart from emoticonNameByRes. A sticker id
    * looked up in that table gets null, and an emoticon id looked up here does too. It follows the
    * same sorted-by-id ordering and one-value-per-key rule. Its names reappear as keys in
    * emoticonResByName and emoticonFileByName, which is how a sticker name leads back to an id or
    * a file.
    */
   public static final SparseArray<String> stickerNameByRes = new SparseArray<String>();
   /**
    * Holds emoticon drawable ids in the exact order of the add calls below; an ArrayList keeps
    * that order and keeps repeats, so size() is simply the number of adds. For example, index 0 is
    * d_zuiyou and index 1 is d_hehe. It holds ids only: the name for an entry comes from
    * emoticonNameByRes.get(id), which returns null for an id that table lacks. Code that pairs the
    * two must therefore allow for a missing name.
    */
   public static final ArrayList<Integer> popularEmoticonResIds = new ArrayList<Integer>();
   /**
    * Holds emoji drawable ids in add-call order, which differs from the order of the code point
    * appends. This list starts with emoji_0x1f603 then emoji_0x1f606, while the appends start with
    * 0x1F603 then 0x1F60D. The code point for an entry comes from emojiCodePointByRes.get(id).
    * That table is sorted by id, so a position in this list says nothing about a position there.
    */
   public static final ArrayList<Integer> emojiResIds = new ArrayList<Integer>();
   /**
    * Holds sticker ids in add-call order. The adds below repeat the sequence of the
    * stickerNameByRes appends, so this list keeps the source order while the SparseArray holds the
    * same ids sorted by value. Index i here and keyAt(i) there therefore need not name the same
    * sticker.
    */
   public static final ArrayList<Integer> stickerResIds = new ArrayList<Integer>();
   /**
    * Maps a name to a drawable id and matches with String.equals, so case and script both count.
    * "ok" is a key and "OK" is not, and a simplified name and its traditional form both resolve
    * only because each has its own put. get returns null on a miss, which throws if unboxed to
    * int. Several names may share one id, and a second put with a key already present replaces the
    * earlier id rather than adding an entry.
    */
   public static final HashMap<String, Integer> emoticonResByName = new HashMap<String, Integer>();
   /**
    * Maps a code point to a drawable id; it is the reverse of emojiCodePointByRes but is filled by
    * separate puts. Keys are boxed Integers compared with equals. get(0x1F603) therefore matches,
    * while get with a char argument boxes to Character, which never equals an Integer, and returns
    * null. Text has to be read with codePointAt: for 0x1F603, charAt gives only the high surrogate
    * 0xD83D, which is not a key.
    */
   public static final HashMap<Integer, Integer> emojiResByCodePoint = new HashMap<Integer, Integer>();
   /**
    * Maps a name to an image file name; it is keyed like emoticonResByName but holds strings
    * instead of resource ids. The stored strings do not share one form. Most end in .png or .gif,
    * but the rating entries and the final block of puts store a bare stem with no extension. The
    * suffix, when present, therefore comes from the value itself and cannot be assumed.
    */
   public static final HashMap<String, String> emoticonFileByName = new HashMap<String, String>();
   
   static {
      // insert emojis name and resource
      emoticonNameByRes.append(R.drawable.o_fahongbao, "发红包");
      // The name string is the link to the other tables. 神马, given here for f_shenma, is also the
      // key that emoticonResByName maps back to f_shenma and that emoticonFileByName maps to
      // f_shenma.png. These separate copies of the text are kept in step only by hand.
      emoticonNameByRes.append(R.drawable.f_shenma, "神马");
      emoticonNameByRes.append(R.drawable.w_fuyun, "浮云");
      emoticonNameByRes.append(R.drawable.f_v5, "威武");
      emoticonNameByRes.append(R.drawable.d_feizao, "肥皂");
      emoticonNameByRes.append(R.drawable.o_weiguan, "围观");
      // A round trip for one entry: emoticonNameByRes.get(R.drawable.d_hehe) gives 呵呵,
      // emoticonResByName.get("呵呵") gives R.drawable.d_hehe, and emoticonFileByName.get("呵呵")
      // gives d_hehe.png. Renaming this emoticon means changing the string in all three places.
      emoticonNameByRes.append(R.drawable.d_hehe, "呵呵");
      emoticonNameByRes.append(R.drawable.d_xixi, "嘻嘻");
      // Keys are compared exactly wherever these names are used for lookup, so 哈哈 here and the
      // Latin "haha" further down are separate names bound to separate drawables, d_haha and
      // h_haha.
      emoticonNameByRes.append(R.drawable.d_haha, "哈哈");
      emoticonNameByRes.append(R.drawable.d_aini, "爱你");
      emoticonNameByRes.append(R.drawable.d_yun, "晕");
      emoticonNameByRes.append(R.drawable.d_lei, "泪");
      emoticonNameByRes.append(R.drawable.d_chanzui, "馋嘴");
      emoticonNameByRes.append(R.drawable.d_zhuakuang, "抓狂");
      emoticonNameByRes.append(R.drawable.d_heng, "哼");
      emoticonNameByRes.append(R.drawable.d_keai, "可爱");
      emoticonNameByRes.append(R.drawable.d_nu, "怒");
      emoticonNameByRes.append(R.drawable.d_han, "汗");
      emoticonNameByRes.append(R.drawable.d_haixiu, "害羞");
      emoticonNameByRes.append(R.drawable.d_shuijiao, "睡觉");
      emoticonNameByRes.append(R.drawable.d_qian, "钱");
      emoticonNameByRes.append(R.drawable.d_touxiao, "偷笑");
      emoticonNameByRes.append(R.drawable.d_ku, "酷");
      emoticonNameByRes.append(R.drawable.d_shuai, "衰");
      emoticonNameByRes.append(R.drawable.d_chijing, "吃惊");
      emoticonNameByRes.append(R.drawable.d_bizui, "闭嘴");
      emoticonNameByRes.append(R.drawable.d_bishi, "鄙视");
      emoticonNameByRes.append(R.drawable.d_wabishi, "挖鼻屎");
      emoticonNameByRes.append(R.drawable.d_huaxin, "花心");
      emoticonNameByRes.append(R.drawable.d_guzhang, "鼓掌");
      emoticonNameByRes.append(R.drawable.d_beishang, "悲伤");
      emoticonNameByRes.append(R.drawable.d_sikao, "思考");
      emoticonNameByRes.append(R.drawable.d_shengbing, "生病");
      emoticonNameByRes.append(R.drawable.d_qinqin, "亲亲");
      emoticonNameByRes.append(R.drawable.d_numa, "怒骂");
      emoticonNameByRes.append(R.drawable.d_taikaixin, "太开心");
      emoticonNameByRes.append(R.drawable.d_landelini, "懒得理你");
      emoticonNameByRes.append(R.drawable.d_youhengheng, "右哼哼");
      emoticonNameByRes.append(R.drawable.d_zuohengheng, "左哼哼");
      emoticonNameByRes.append(R.drawable.d_xu, "嘘");
      emoticonNameByRes.append(R.drawable.d_weiqu, "委屈");
      emoticonNameByRes.append(R.drawable.d_tu, "吐");
      emoticonNameByRes.append(R.drawable.d_kelian, "可怜");
      emoticonNameByRes.append(R.drawable.d_dahaqi, "打哈气");
      emoticonNameByRes.append(R.drawable.d_zuoguilian, "做鬼脸");
      emoticonNameByRes.append(R.drawable.d_shiwang, "失望");
      emoticonNameByRes.append(R.drawable.d_ding, "顶");
      emoticonNameByRes.append(R.drawable.d_yiwen, "疑问");
      emoticonNameByRes.append(R.drawable.d_shudaizi, "书呆子");
      emoticonNameByRes.append(R.drawable.d_kun, "困");
      emoticonNameByRes.append(R.drawable.d_ganmao, "感冒");
      emoticonNameByRes.append(R.drawable.d_baibai, "拜拜");
      emoticonNameByRes.append(R.drawable.d_heixian, "黑线");
      emoticonNameByRes.append(R.drawable.d_yinxian, "阴险");
      emoticonNameByRes.append(R.drawable.d_fennu, "愤怒");
      emoticonNameByRes.append(R.drawable.d_nanhaier, "男孩儿");
      emoticonNameByRes.append(R.drawable.d_nvhaier, "女孩儿");
      emoticonNameByRes.append(R.drawable.d_aoteman, "奥特曼");
      emoticonNameByRes.append(R.drawable.d_zhutou, "猪头");
      emoticonNameByRes.append(R.drawable.h_woshou, "握手");
      emoticonNameByRes.append(R.drawable.h_ye, "耶");
      // Latin names are stored in lower case. "good" and "ok" match only those exact strings in
      // emoticonResByName, so a lookup of "Good" or "OK" returns null unless the text is
      // lower-cased before the lookup.
      emoticonNameByRes.append(R.drawable.h_good, "good");
      emoticonNameByRes.append(R.drawable.h_ruo, "弱");
      emoticonNameByRes.append(R.drawable.h_buyao, "不要");
      emoticonNameByRes.append(R.drawable.h_ok, "ok");
      emoticonNameByRes.append(R.drawable.h_zan, "赞");
      emoticonNameByRes.append(R.drawable.h_lai, "来");
      emoticonNameByRes.append(R.drawable.h_haha, "haha");
      emoticonNameByRes.append(R.drawable.h_quantou, "拳头");
      emoticonNameByRes.append(R.drawable.h_zuicha, "最差");
      emoticonNameByRes.append(R.drawable.w_yueliang, "月亮");
      emoticonNameByRes.append(R.drawable.w_taiyang, "太阳");
      emoticonNameByRes.append(R.drawable.w_weifeng, "微风");
      emoticonNameByRes.append(R.drawable.w_shachenbao, "沙尘暴");
      emoticonNameByRes.append(R.drawable.w_xiayu, "下雨");
      emoticonNameByRes.append(R.drawable.w_xue, "雪");
      emoticonNameByRes.append(R.drawable.w_xueren, "雪人");
      emoticonNameByRes.append(R.drawable.w_luoye, "落叶");
      emoticonNameByRes.append(R.drawable.w_xianhua, "鲜花");
      
      // HashMap lookup compares whole strings, so 心 and 伤心 are unrelated keys even though one
      // contains the other. A lookup of 伤心 reaches l_shangxin and never falls back to l_xin.
      emoticonNameByRes.append(R.drawable.l_xin, "心");
      emoticonNameByRes.append(R.drawable.l_shangxin, "伤心");
      emoticonNameByRes.append(R.drawable.l_aixinchuandi, "爱心传递");
      emoticonNameByRes.append(R.drawable.f_hufen, "互粉");
      emoticonNameByRes.append(R.drawable.f_meng, "萌");
      emoticonNameByRes.append(R.drawable.f_jiong, "囧");
      emoticonNameByRes.append(R.drawable.f_zhi, "织");
      emoticonNameByRes.append(R.drawable.f_shuai, "帅");
      emoticonNameByRes.append(R.drawable.f_xi, "喜");
      emoticonNameByRes.append(R.drawable.o_weibo, "围脖");
      emoticonNameByRes.append(R.drawable.o_wennuanmaozi, "温暖帽子");
      emoticonNameByRes.append(R.drawable.o_shoutao, "手套");
      emoticonNameByRes.append(R.drawable.o_lvsidai, "绿丝带");
      emoticonNameByRes.append(R.drawable.o_hongsidai, "红丝带");
      emoticonNameByRes.append(R.drawable.o_dangao, "蛋糕");
      emoticonNameByRes.append(R.drawable.o_kafei, "咖啡");
      emoticonNameByRes.append(R.drawable.o_xigua, "西瓜");
      emoticonNameByRes.append(R.drawable.o_bingun, "冰棍");
      emoticonNameByRes.append(R.drawable.o_ganbei, "干杯");
      emoticonNameByRes.append(R.drawable.o_lazhu, "蜡烛");
      emoticonNameByRes.append(R.drawable.o_qiche, "汽车");
      emoticonNameByRes.append(R.drawable.o_feiji, "飞机");
      emoticonNameByRes.append(R.drawable.o_zixingche, "自行车");
      emoticonNameByRes.append(R.drawable.o_liwu, "礼物");
      emoticonNameByRes.append(R.drawable.o_zhaoxiangji, "照相机");
      emoticonNameByRes.append(R.drawable.o_shouji, "手机");
      emoticonNameByRes.append(R.drawable.o_fengshan, "风扇");
      emoticonNameByRes.append(R.drawable.o_huatong, "话筒");
      emoticonNameByRes.append(R.drawable.o_zhong, "钟");
      emoticonNameByRes.append(R.drawable.o_zuqiu, "足球");
      emoticonNameByRes.append(R.drawable.o_dianying, "电影");
      emoticonNameByRes.append(R.drawable.o_yinyue, "音乐");
      emoticonNameByRes.append(R.drawable.o_shixi, "实习");
      
      // Not every named id is also in popularEmoticonResIds. d_lvxing gets a name here but has no
      // add in that list, so code that walks the list never reaches it.
      emoticonNameByRes.append(R.drawable.d_lvxing, "带着微博去旅行");
      emoticonNameByRes.append(R.drawable.d_tuzi, "兔子");
      emoticonNameByRes.append(R.drawable.d_xiongmao, "熊猫");
      // 给力 resolves through emoticonResByName to f_geili, and the traditional-script 給力 added much
      // further down resolves to the same id. The reverse direction here can hold only this one
      // name for f_geili.
      emoticonNameByRes.append(R.drawable.f_geili, "给力");
      emoticonNameByRes.append(R.drawable.d_dalian, "打脸");
      
      // Names may mix scripts. 笑cry is four chars, one Chinese and three Latin, and as a key it
      // matches only that exact sequence.
      emoticonNameByRes.append(R.drawable.d_xiaoku, "笑cry");
      emoticonNameByRes.append(R.drawable.d_doge, "doge");
      emoticonNameByRes.append(R.drawable.d_miao, "喵喵");
      emoticonNameByRes.append(R.drawable.d_lang, "浪");
      emoticonNameByRes.append(R.drawable.d_zuiyou, "最右");
      emoticonNameByRes.append(R.drawable.d_jiyan, "挤眼");
      // Several names can lead to one drawable: both 草泥马 and the traditional 草泥馬 map to d_shenshou
      // in emoticonResByName. This table, however, stores a single name per id, so converting an
      // id back to text always yields 草泥马.
      emoticonNameByRes.append(R.drawable.d_shenshou, "草泥马");
      emoticonNameByRes.append(R.drawable.d_shayan, "傻眼");
      emoticonNameByRes.append(R.drawable.d_baobao, "抱抱");
      emoticonNameByRes.append(R.drawable.d_erha, "二哈");
      emoticonNameByRes.append(R.drawable.d_huaixiao, "坏笑");
      emoticonNameByRes.append(R.drawable.d_kulou, "骷髅");
      emoticonNameByRes.append(R.drawable.d_landelini, "白眼");
      emoticonNameByRes.append(R.drawable.d_tanshou, "摊手");
      emoticonNameByRes.append(R.drawable.d_tian, "舔屏");
      emoticonNameByRes.append(R.drawable.d_wu, "污");
      emoticonNameByRes.append(R.drawable.h_ye, "NO");
      emoticonNameByRes.append(R.drawable.h_jiayou, "加油");
      // insert emoticon resource list
      popularEmoticonResIds.add(R.drawable.d_zuiyou);
      popularEmoticonResIds.add(R.drawable.d_hehe);
      popularEmoticonResIds.add(R.drawable.d_keai);
      popularEmoticonResIds.add(R.drawable.d_taikaixin);
      popularEmoticonResIds.add(R.drawable.d_guzhang);
      popularEmoticonResIds.add(R.drawable.d_xixi);
      popularEmoticonResIds.add(R.drawable.d_haha);
      popularEmoticonResIds.add(R.drawable.d_xiaoku);
      popularEmoticonResIds.add(R.drawable.d_jiyan);
      popularEmoticonResIds.add(R.drawable.d_chanzui);
      popularEmoticonResIds.add(R.drawable.d_landelini);
      popularEmoticonResIds.add(R.drawable.d_heixian);
      popularEmoticonResIds.add(R.drawable.d_wabishi);
      popularEmoticonResIds.add(R.drawable.d_heng);
      popularEmoticonResIds.add(R.drawable.d_nu);
      popularEmoticonResIds.add(R.drawable.d_zhuakuang);
      popularEmoticonResIds.add(R.drawable.d_weiqu);
      popularEmoticonResIds.add(R.drawable.d_kelian);
      popularEmoticonResIds.add(R.drawable.d_shiwang);
      popularEmoticonResIds.add(R.drawable.d_beishang);
      popularEmoticonResIds.add(R.drawable.d_lei);
      popularEmoticonResIds.add(R.drawable.d_haixiu);
      popularEmoticonResIds.add(R.drawable.d_wu);
      popularEmoticonResIds.add(R.drawable.d_aini);
      popularEmoticonResIds.add(R.drawable.d_qinqin);
      popularEmoticonResIds.add(R.drawable.d_huaxin);
      popularEmoticonResIds.add(R.drawable.d_tian);
      popularEmoticonResIds.add(R.drawable.d_qian);
      popularEmoticonResIds.add(R.drawable.d_doge);
      popularEmoticonResIds.add(R.drawable.d_miao);
      popularEmoticonResIds.add(R.drawable.d_erha);
      popularEmoticonResIds.add(R.drawable.d_ku);
      popularEmoticonResIds.add(R.drawable.d_huaixiao);
      popularEmoticonResIds.add(R.drawable.d_yinxian);
      popularEmoticonResIds.add(R.drawable.d_touxiao);
      popularEmoticonResIds.add(R.drawable.d_sikao);
      popularEmoticonResIds.add(R.drawable.d_yiwen);
      popularEmoticonResIds.add(R.drawable.d_yun);
      popularEmoticonResIds.add(R.drawable.d_shayan);
      popularEmoticonResIds.add(R.drawable.d_shuai);
      popularEmoticonResIds.add(R.drawable.d_kulou);
      popularEmoticonResIds.add(R.drawable.d_xu);
      popularEmoticonResIds.add(R.drawable.d_bizui);
      popularEmoticonResIds.add(R.drawable.d_han);
      popularEmoticonResIds.add(R.drawable.d_chijing);
      popularEmoticonResIds.add(R.drawable.d_ganmao);
      popularEmoticonResIds.add(R.drawable.d_shengbing);
      popularEmoticonResIds.add(R.drawable.d_tu);
      popularEmoticonResIds.add(R.drawable.d_baibai);
      popularEmoticonResIds.add(R.drawable.d_bishi);
      popularEmoticonResIds.add(R.drawable.d_zuohengheng);
      popularEmoticonResIds.add(R.drawable.d_youhengheng);
      popularEmoticonResIds.add(R.drawable.d_numa);
      popularEmoticonResIds.add(R.drawable.d_dalian);
      popularEmoticonResIds.add(R.drawable.d_ding);
      popularEmoticonResIds.add(R.drawable.d_dahaqi);
      popularEmoticonResIds.add(R.drawable.d_kun);
      popularEmoticonResIds.add(R.drawable.d_shuijiao);
      popularEmoticonResIds.add(R.drawable.f_hufen);
      popularEmoticonResIds.add(R.drawable.d_baobao);
      popularEmoticonResIds.add(R.drawable.d_tanshou);
      
      // The blank lines between groups do not change the list; adds continue the same sequence.
      // l_xin is index 61, right after d_tanshou at 60.
      popularEmoticonResIds.add(R.drawable.l_xin);
      popularEmoticonResIds.add(R.drawable.l_shangxin);
      popularEmoticonResIds.add(R.drawable.w_xianhua);
      popularEmoticonResIds.add(R.drawable.d_nanhaier);
      popularEmoticonResIds.add(R.drawable.d_nvhaier);
      
      popularEmoticonResIds.add(R.drawable.h_woshou);
      popularEmoticonResIds.add(R.drawable.h_zuoyi);
      popularEmoticonResIds.add(R.drawable.h_zan);
      popularEmoticonResIds.add(R.drawable.h_ye);
      popularEmoticonResIds.add(R.drawable.h_good);
      popularEmoticonResIds.add(R.drawable.h_ruo);
      popularEmoticonResIds.add(R.drawable.h_buyao);
      popularEmoticonResIds.add(R.drawable.h_ok);
      popularEmoticonResIds.add(R.drawable.h_haha);
      popularEmoticonResIds.add(R.drawable.h_lai);
      popularEmoticonResIds.add(R.drawable.h_quantou);
      popularEmoticonResIds.add(R.drawable.h_jiayou);
      
      popularEmoticonResIds.add(R.drawable.d_xiongmao);
      popularEmoticonResIds.add(R.drawable.d_tuzi);
      popularEmoticonResIds.add(R.drawable.d_zhutou);
      popularEmoticonResIds.add(R.drawable.d_shenshou);
      popularEmoticonResIds.add(R.drawable.d_aoteman);
      // The list accepts any int, so ids from differently named drawable groups sit side by side.
      // Here w_taiyang is index 83, and o_feiji, six adds later, is index 89.
      popularEmoticonResIds.add(R.drawable.w_taiyang);
      popularEmoticonResIds.add(R.drawable.w_yueliang);
      popularEmoticonResIds.add(R.drawable.w_fuyun);
      popularEmoticonResIds.add(R.drawable.w_xiayu);
      popularEmoticonResIds.add(R.drawable.w_shachenbao);
      popularEmoticonResIds.add(R.drawable.w_weifeng);
      popularEmoticonResIds.add(R.drawable.o_feiji);
      popularEmoticonResIds.add(R.drawable.o_zhaoxiangji);
      popularEmoticonResIds.add(R.drawable.o_huatong);
      popularEmoticonResIds.add(R.drawable.o_yinyue);
      popularEmoticonResIds.add(R.drawable.f_geili);
      popularEmoticonResIds.add(R.drawable.f_v5);
      popularEmoticonResIds.add(R.drawable.o_lazhu);
      popularEmoticonResIds.add(R.drawable.o_weiguan);
      popularEmoticonResIds.add(R.drawable.o_ganbei);
      popularEmoticonResIds.add(R.drawable.o_dangao);
      popularEmoticonResIds.add(R.drawable.o_liwu);
      popularEmoticonResIds.add(R.drawable.f_xi);
      popularEmoticonResIds.add(R.drawable.o_zhong);
      popularEmoticonResIds.add(R.drawable.d_feizao);
      popularEmoticonResIds.add(R.drawable.o_lvsidai);
      popularEmoticonResIds.add(R.drawable.o_weibo);
      // This is the last add: d_lang lands at index 105, so the finished list holds 106 ids.
      popularEmoticonResIds.add(R.drawable.d_lang);
      // After the adds the backing array's capacity usually exceeds its size; trimToSize shrinks
      // it to exactly 106 slots. A later add would simply grow it again.
      popularEmoticonResIds.trimToSize();
      
      // These forty appends run from lxh_xiaohaha to lxh_pili. The stickerResIds adds below list
      // the same forty ids in the same sequence, and that matching sequence is the only tie
      // between the two structures, since neither is built from the other.
      stickerNameByRes.append(R.drawable.lxh_xiaohaha, "笑哈哈");
      stickerNameByRes.append(R.drawable.lxh_haoaio, "好爱哦");
      stickerNameByRes.append(R.drawable.lxh_oye, "噢耶");
      stickerNameByRes.append(R.drawable.lxh_toule, "偷乐");
      stickerNameByRes.append(R.drawable.lxh_leiliumanmian, "泪流满面");
      stickerNameByRes.append(R.drawable.lxh_juhan, "巨汗");
      stickerNameByRes.append(R.drawable.lxh_koubishi, "抠鼻屎");
      stickerNameByRes.append(R.drawable.lxh_qiuguanzhu, "求关注");
      stickerNameByRes.append(R.drawable.lxh_haoxihuan, "好喜欢");
      stickerNameByRes.append(R.drawable.lxh_bengkui, "崩溃");
      stickerNameByRes.append(R.drawable.lxh_haojiong, "好囧");
      stickerNameByRes.append(R.drawable.lxh_zhenjing, "震惊");
      stickerNameByRes.append(R.drawable.lxh_biefanwo, "别烦我");
      stickerNameByRes.append(R.drawable.lxh_buhaoyisi, "不好意思");
      stickerNameByRes.append(R.drawable.lxh_xiudada, "羞嗒嗒");
      stickerNameByRes.append(R.drawable.lxh_deyidexiao, "得意地笑");
      stickerNameByRes.append(R.drawable.lxh_jiujie, "纠结");
      stickerNameByRes.append(R.drawable.lxh_feijin, "给劲");
      stickerNameByRes.append(R.drawable.lxh_beicui, "悲催");
      stickerNameByRes.append(R.drawable.lxh_shuaishuaishou, "甩甩手");
      stickerNameByRes.append(R.drawable.lxh_haobang, "好棒");
      stickerNameByRes.append(R.drawable.lxh_qiaoqiao, "瞧瞧");
      stickerNameByRes.append(R.drawable.lxh_buxiangshangban, "不想上班");
      stickerNameByRes.append(R.drawable.lxh_kunsile, "困死了");
      stickerNameByRes.append(R.drawable.lxh_xuyuan, "许愿");
      stickerNameByRes.append(R.drawable.lxh_qiubite, "丘比特");
      stickerNameByRes.append(R.drawable.lxh_youyali, "有鸭梨");
      stickerNameByRes.append(R.drawable.lxh_xiangyixiang, "想一想");
      // Entries are matched across tables by the id value, not by the resource name. This drawable
      // without the lxh_ prefix is therefore handled exactly like its neighbours.
      stickerNameByRes.append(R.drawable.kuangzaozheng, "躁狂症");
      stickerNameByRes.append(R.drawable.lxh_zhuanfa, "转发");
      stickerNameByRes.append(R.drawable.lxh_xianghumobai, "互相膜拜");
      stickerNameByRes.append(R.drawable.lxh_leifeng, "雷锋");
      stickerNameByRes.append(R.drawable.lxh_jiekexun, "杰克逊");
      stickerNameByRes.append(R.drawable.lxh_meigui, "玫瑰");
      stickerNameByRes.append(R.drawable.lxh_holdzhu, "hold住");
      stickerNameByRes.append(R.drawable.lxh_quntiweiguan, "群体围观");
      stickerNameByRes.append(R.drawable.lxh_tuijian, "推荐");
      stickerNameByRes.append(R.drawable.lxh_zana, "赞啊");
      stickerNameByRes.append(R.drawable.lxh_beidian, "被电");
      stickerNameByRes.append(R.drawable.lxh_pili, "霹雳");
      
      stickerResIds.add(R.drawable.lxh_xiaohaha);
      stickerResIds.add(R.drawable.lxh_haoaio);
      stickerResIds.add(R.drawable.lxh_oye);
      stickerResIds.add(R.drawable.lxh_toule);
      stickerResIds.add(R.drawable.lxh_leiliumanmian);
      stickerResIds.add(R.drawable.lxh_juhan);
      stickerResIds.add(R.drawable.lxh_koubishi);
      stickerResIds.add(R.drawable.lxh_qiuguanzhu);
      stickerResIds.add(R.drawable.lxh_haoxihuan);
      stickerResIds.add(R.drawable.lxh_bengkui);
      stickerResIds.add(R.drawable.lxh_haojiong);
      stickerResIds.add(R.drawable.lxh_zhenjing);
      stickerResIds.add(R.drawable.lxh_biefanwo);
      stickerResIds.add(R.drawable.lxh_buhaoyisi);
      stickerResIds.add(R.drawable.lxh_xiudada);
      stickerResIds.add(R.drawable.lxh_deyidexiao);
      stickerResIds.add(R.drawable.lxh_jiujie);
      stickerResIds.add(R.drawable.lxh_feijin);
      stickerResIds.add(R.drawable.lxh_beicui);
      stickerResIds.add(R.drawable.lxh_shuaishuaishou);
      stickerResIds.add(R.drawable.lxh_haobang);
      stickerResIds.add(R.drawable.lxh_qiaoqiao);
      stickerResIds.add(R.drawable.lxh_buxiangshangban);
      stickerResIds.add(R.drawable.lxh_kunsile);
      stickerResIds.add(R.drawable.lxh_xuyuan);
      stickerResIds.add(R.drawable.lxh_qiubite);
      stickerResIds.add(R.drawable.lxh_youyali);
      stickerResIds.add(R.drawable.lxh_xiangyixiang);
      stickerResIds.add(R.drawable.kuangzaozheng);
      stickerResIds.add(R.drawable.lxh_zhuanfa);
      stickerResIds.add(R.drawable.lxh_xianghumobai);
      stickerResIds.add(R.drawable.lxh_leifeng);
      stickerResIds.add(R.drawable.lxh_jiekexun);
      stickerResIds.add(R.drawable.lxh_meigui);
      stickerResIds.add(R.drawable.lxh_holdzhu);
      stickerResIds.add(R.drawable.lxh_quntiweiguan);
      stickerResIds.add(R.drawable.lxh_tuijian);
      stickerResIds.add(R.drawable.lxh_zana);
      stickerResIds.add(R.drawable.lxh_beidian);
      stickerResIds.add(R.drawable.lxh_pili);
      // Trims the 40-id sticker list to its size once the fill is complete. As with the emoticon
      // list, any later add would grow the capacity again.
      stickerResIds.trimToSize();
      
      // Each append stores a drawable id against the int written beside it. In these entries the
      // hex digits in the drawable name repeat the code point, so emoji_0x1f603 carries 0x1F603
      // (128515), which makes a mismatched pair visible by eye.
      emojiCodePointByRes.append(R.drawable.emoji_0x1f603, 0x1F603);
      emojiCodePointByRes.append(R.drawable.emoji_0x1f60d, 0x1F60D);
      emojiCodePointByRes.append(R.drawable.emoji_0x1f612, 0x1F612);
      emojiCodePointByRes.append(R.drawable.emoji_0x1f633, 0x1F633);
      emojiCodePointByRes.append(R.drawable.emoji_0x1f601, 0x1F601);
      emojiCodePointByRes.append(R.drawable.emoji_0x1f618, 0x1F618);
      emojiCodePointByRes.append(R.drawable.emoji_0x1f609, 0x1F609);
      emojiCodePointByRes.append(R.drawable.emoji_0x1f620, 0x1F620);
      emojiCodePointByRes.append(R.drawable.emoji_0x1f61e, 0x1F61E);
      emojiCodePointByRes.append(R.drawable.emoji_0x1f625, 0x1F625);
      emojiCodePointByRes.append(R.drawable.emoji_0x1f62d, 0x1F62D);
      emojiCodePointByRes.append(R.drawable.emoji_0x1f61d, 0x1F61D);
      emojiCodePointByRes.append(R.drawable.emoji_0x1f621, 0x1F621);
      emojiCodePointByRes.append(R.drawable.emoji_0x1f623, 0x1F623);
      emojiCodePointByRes.append(R.drawable.emoji_0x1f614, 0x1F614);
      emojiCodePointByRes.append(R.drawable.emoji_0x1f604, 0x1F604);
      emojiCodePointByRes.append(R.drawable.emoji_0x1f637, 0x1F637);
      emojiCodePointByRes.append(R.drawable.emoji_0x1f61a, 0x1F61A);
      emojiCodePointByRes.append(R.drawable.emoji_0x1f613, 0x1F613);
      emojiCodePointByRes.append(R.drawable.emoji_0x1f602, 0x1F602);
      emojiCodePointByRes.append(R.drawable.emoji_0x1f60a, 0x1F60A);
      emojiCodePointByRes.append(R.drawable.emoji_0x1f622, 0x1F622);
      emojiCodePointByRes.append(R.drawable.emoji_0x1f61c, 0x1F61C);
      emojiCodePointByRes.append(R.drawable.emoji_0x1f628, 0x1F628);
      emojiCodePointByRes.append(R.drawable.emoji_0x1f630, 0x1F630);
      emojiCodePointByRes.append(R.drawable.emoji_0x1f632, 0x1F632);
      emojiCodePointByRes.append(R.drawable.emoji_0x1f60f, 0x1F60F);
      emojiCodePointByRes.append(R.drawable.emoji_0x1f631, 0x1F631);
      emojiCodePointByRes.append(R.drawable.emoji_0x1f62a, 0x1F62A);
      emojiCodePointByRes.append(R.drawable.emoji_0x1f616, 0x1F616);
      emojiCodePointByRes.append(R.drawable.emoji_0x1f60c, 0x1F60C);
      emojiCodePointByRes.append(R.drawable.emoji_0x1f47f, 0x1F47F);
      emojiCodePointByRes.append(R.drawable.emoji_0x1f47b, 0x1F47B);
      emojiCodePointByRes.append(R.drawable.emoji_0x1f385, 0x1F385);
      emojiCodePointByRes.append(R.drawable.emoji_0x1f467, 0x1F467);
      emojiCodePointByRes.append(R.drawable.emoji_0x1f466, 0x1F466);
      emojiCodePointByRes.append(R.drawable.emoji_0x1f469, 0x1F469);
      emojiCodePointByRes.append(R.drawable.emoji_0x1f468, 0x1F468);
      emojiCodePointByRes.append(R.drawable.emoji_0x1f436, 0x1F436);
      emojiCodePointByRes.append(R.drawable.emoji_0x1f431, 0x1F431);
      emojiCodePointByRes.append(R.drawable.emoji_0x1f44d, 0x1F44D);
      emojiCodePointByRes.append(R.drawable.emoji_0x1f44e, 0x1F44E);
      emojiCodePointByRes.append(R.drawable.emoji_0x1f44a, 0x1F44A);
      // 0x270A (9994) is below 0x10000, so it fits in a single char and a String holding it has
      // length 1, unlike the 0x1Fxxx values above, which need two chars.
      emojiCodePointByRes.append(R.drawable.emoji_0x270a, 0x270A);
      emojiCodePointByRes.append(R.drawable.emoji_0x270c, 0x270C);
      emojiCodePointByRes.append(R.drawable.emoji_0x1f4aa, 0x1F4AA);
      emojiCodePointByRes.append(R.drawable.emoji_0x1f44f, 0x1F44F);
      emojiCodePointByRes.append(R.drawable.emoji_0x1f448, 0x1F448);
      emojiCodePointByRes.append(R.drawable.emoji_0x1f446, 0x1F446);
      emojiCodePointByRes.append(R.drawable.emoji_0x1f449, 0x1F449);
      emojiCodePointByRes.append(R.drawable.emoji_0x1f447, 0x1F447);
      emojiCodePointByRes.append(R.drawable.emoji_0x1f44c, 0x1F44C);
      // 0x2764 (10084) is another single-char code point, while 0x1F494 on the next line needs a
      // surrogate pair. Both are stored the same way, as plain Integer values.
      emojiCodePointByRes.append(R.drawable.emoji_0x2764, 0x2764);
      emojiCodePointByRes.append(R.drawable.emoji_0x1f494, 0x1F494);
      emojiCodePointByRes.append(R.drawable.emoji_0x1f64f, 0x1F64F);
      emojiCodePointByRes.append(R.drawable.emoji_0x2600, 0x2600);
      emojiCodePointByRes.append(R.drawable.emoji_0x1f319, 0x1F319);
      emojiCodePointByRes.append(R.drawable.emoji_0x1f31f, 0x1F31F);
      emojiCodePointByRes.append(R.drawable.emoji_0x26a1, 0x26A1);
      emojiCodePointByRes.append(R.drawable.emoji_0x2601, 0x2601);
      emojiCodePointByRes.append(R.drawable.emoji_0x2614, 0x2614);
      emojiCodePointByRes.append(R.drawable.emoji_0x1f341, 0x1F341);
      emojiCodePointByRes.append(R.drawable.emoji_0x1f33b, 0x1F33B);
      emojiCodePointByRes.append(R.drawable.emoji_0x1f343, 0x1F343);
      emojiCodePointByRes.append(R.drawable.emoji_0x1f457, 0x1F457);
      emojiCodePointByRes.append(R.drawable.emoji_0x1f380, 0x1F380);
      emojiCodePointByRes.append(R.drawable.emoji_0x1f444, 0x1F444);
      emojiCodePointByRes.append(R.drawable.emoji_0x1f339, 0x1F339);
      emojiCodePointByRes.append(R.drawable.emoji_0x2615, 0x2615);
      emojiCodePointByRes.append(R.drawable.emoji_0x1f382, 0x1F382);
      emojiCodePointByRes.append(R.drawable.emoji_0x1f559, 0x1F559);
      emojiCodePointByRes.append(R.drawable.emoji_0x1f37a, 0x1F37A);
      emojiCodePointByRes.append(R.drawable.emoji_0x1f50d, 0x1F50D);
      emojiCodePointByRes.append(R.drawable.emoji_0x1f4f1, 0x1F4F1);
      emojiCodePointByRes.append(R.drawable.emoji_0x1f3e0, 0x1F3E0);
      emojiCodePointByRes.append(R.drawable.emoji_0x1f697, 0x1F697);
      emojiCodePointByRes.append(R.drawable.emoji_0x1f381, 0x1F381);
      emojiCodePointByRes.append(R.drawable.emoji_0x26bd, 0x26BD);
      emojiCodePointByRes.append(R.drawable.emoji_0x1f4a3, 0x1F4A3);
      emojiCodePointByRes.append(R.drawable.emoji_0x1f48e, 0x1F48E);
      emojiCodePointByRes.append(R.drawable.emoji_0x1f4a9, 0x1F4A9);
      emojiCodePointByRes.append(R.drawable.emoji_0x1f34e, 0x1F34E);
      emojiCodePointByRes.append(R.drawable.emoji_0x1f35c, 0x1F35C);
      emojiCodePointByRes.append(R.drawable.emoji_0x1f37b, 0x1F37B);
      emojiCodePointByRes.append(R.drawable.emoji_0x1f48a, 0x1F48A);
      emojiCodePointByRes.append(R.drawable.emoji_0x1f48f, 0x1F48F);
      emojiCodePointByRes.append(R.drawable.emoji_0x1f60b, 0x1F60B);
      emojiCodePointByRes.append(R.drawable.emoji_0x1f60e, 0x1F60E);
      emojiCodePointByRes.append(R.drawable.emoji_0x1f64a, 0x1F64A);
      emojiCodePointByRes.append(R.drawable.emoji_0x1f64b, 0x1F64B);
      emojiCodePointByRes.append(R.drawable.emoji_0x1f349, 0x1F349);
      emojiCodePointByRes.append(R.drawable.emoji_0x1f353, 0x1F353);
      emojiCodePointByRes.append(R.drawable.emoji_0x1f357, 0x1F357);
      emojiCodePointByRes.append(R.drawable.emoji_0x1f384, 0x1F384);
      emojiCodePointByRes.append(R.drawable.emoji_0x1f557, 0x1F557);
      // Lower-case hex digits begin here. They change nothing in the stored values, so these
      // appends mix with the upper-case ones above without creating separate entries. Keys in this
      // table are ids, so where each entry lands in the array depends on its drawable id, not on
      // the code point.
      emojiCodePointByRes.append(R.drawable.emoji_0x1f605, 0x1f605);
      emojiCodePointByRes.append(R.drawable.emoji_0x1f606, 0x1f606);
      emojiCodePointByRes.append(R.drawable.emoji_0x1f635, 0x1f635);
      emojiCodePointByRes.append(R.drawable.emoji_0x1f641, 0x1f641);
      emojiCodePointByRes.append(R.drawable.emoji_0x1f643, 0x1f643);
      emojiCodePointByRes.append(R.drawable.emoji_0x1f644, 0x1f644);
      emojiCodePointByRes.append(R.drawable.emoji_0x1f645, 0x1f645);
      emojiCodePointByRes.append(R.drawable.emoji_0x1f648, 0x1f648);
      emojiCodePointByRes.append(R.drawable.emoji_0x1f649, 0x1f649);
      // 0x1F913 (129299) is also above 0xFFFF, so Character.charCount(0x1F913) returns 2, the same
      // as for the 0x1F6xx entries.
      emojiCodePointByRes.append(R.drawable.emoji_0x1f913, 0x1F913);
      emojiCodePointByRes.append(R.drawable.emoji_0x1f914, 0x1F914);
      emojiCodePointByRes.append(R.drawable.emoji_0x1f917, 0x1F917);
      emojiCodePointByRes.append(R.drawable.emoji_0x26a1, 0x26a1);
      // The emoji sequence is set only here. emojiCodePointByRes sorts by id, and
      // emojiResByCodePoint, a HashMap, has no defined iteration order, so this list is the one
      // structure that carries a sequence of its own for emoji.
      emojiResIds.add(R.drawable.emoji_0x1f603);
      emojiResIds.add(R.drawable.emoji_0x1f606);
      emojiResIds.add(R.drawable.emoji_0x1f601);
      emojiResIds.add(R.drawable.emoji_0x1f602);
      emojiResIds.add(R.drawable.emoji_0x1f604);
      emojiResIds.add(R.drawable.emoji_0x1f605);
      emojiResIds.add(R.drawable.emoji_0x1f609);
      emojiResIds.add(R.drawable.emoji_0x1f60a);
      emojiResIds.add(R.drawable.emoji_0x1f643);
      emojiResIds.add(R.drawable.emoji_0x1f60b);
      emojiResIds.add(R.drawable.emoji_0x1f60c);
      emojiResIds.add(R.drawable.emoji_0x1f60d);
      emojiResIds.add(R.drawable.emoji_0x1f618);
      emojiResIds.add(R.drawable.emoji_0x1f61a);
      emojiResIds.add(R.drawable.emoji_0x1f61c);
      emojiResIds.add(R.drawable.emoji_0x1f913);
      emojiResIds.add(R.drawable.emoji_0x1f60e);
      emojiResIds.add(R.drawable.emoji_0x1f917);
      emojiResIds.add(R.drawable.emoji_0x1f60f);
      emojiResIds.add(R.drawable.emoji_0x1f612);
      emojiResIds.add(R.drawable.emoji_0x1f644);
      emojiResIds.add(R.drawable.emoji_0x1f914);
      emojiResIds.add(R.drawable.emoji_0x1f633);
      emojiResIds.add(R.drawable.emoji_0x1f61e);
      emojiResIds.add(R.drawable.emoji_0x1f620);
      emojiResIds.add(R.drawable.emoji_0x1f621);
      emojiResIds.add(R.drawable.emoji_0x1f614);
      emojiResIds.add(R.drawable.emoji_0x1f641);
      emojiResIds.add(R.drawable.emoji_0x1f623);
      emojiResIds.add(R.drawable.emoji_0x1f616);
      emojiResIds.add(R.drawable.emoji_0x1f631);
      emojiResIds.add(R.drawable.emoji_0x1f628);
      emojiResIds.add(R.drawable.emoji_0x1f630);
      emojiResIds.add(R.drawable.emoji_0x1f622);
      emojiResIds.add(R.drawable.emoji_0x1f625);
      emojiResIds.add(R.drawable.emoji_0x1f62a);
      emojiResIds.add(R.drawable.emoji_0x1f613);
      emojiResIds.add(R.drawable.emoji_0x1f62d);
      emojiResIds.add(R.drawable.emoji_0x1f635);
      emojiResIds.add(R.drawable.emoji_0x1f637);
      emojiResIds.add(R.drawable.emoji_0x1f47f);
      emojiResIds.add(R.drawable.emoji_0x1f47b);
      emojiResIds.add(R.drawable.emoji_0x1f436);
      emojiResIds.add(R.drawable.emoji_0x1f431);
      emojiResIds.add(R.drawable.emoji_0x1f648);
      emojiResIds.add(R.drawable.emoji_0x1f649);
      emojiResIds.add(R.drawable.emoji_0x1f64a);
      emojiResIds.add(R.drawable.emoji_0x1f385);
      emojiResIds.add(R.drawable.emoji_0x1f467);
      emojiResIds.add(R.drawable.emoji_0x1f466);
      emojiResIds.add(R.drawable.emoji_0x1f469);
      emojiResIds.add(R.drawable.emoji_0x1f468);
      emojiResIds.add(R.drawable.emoji_0x1f645);
      emojiResIds.add(R.drawable.emoji_0x1f64b);
      emojiResIds.add(R.drawable.emoji_0x1f48f);
      emojiResIds.add(R.drawable.emoji_0x2764);
      emojiResIds.add(R.drawable.emoji_0x1f494);
      emojiResIds.add(R.drawable.emoji_0x1f444);
      emojiResIds.add(R.drawable.emoji_0x1f457);
      emojiResIds.add(R.drawable.emoji_0x1f380);
      emojiResIds.add(R.drawable.emoji_0x1f44f);
      emojiResIds.add(R.drawable.emoji_0x1f44d);
      emojiResIds.add(R.drawable.emoji_0x1f44e);
      emojiResIds.add(R.drawable.emoji_0x1f44a);
      emojiResIds.add(R.drawable.emoji_0x270a);
      emojiResIds.add(R.drawable.emoji_0x270c);
      emojiResIds.add(R.drawable.emoji_0x1f44c);
      emojiResIds.add(R.drawable.emoji_0x1f4aa);
      emojiResIds.add(R.drawable.emoji_0x1f448);
      emojiResIds.add(R.drawable.emoji_0x1f446);
      emojiResIds.add(R.drawable.emoji_0x1f449);
      emojiResIds.add(R.drawable.emoji_0x1f447);
      emojiResIds.add(R.drawable.emoji_0x1f64f);
      emojiResIds.add(R.drawable.emoji_0x1f4a9);
      emojiResIds.add(R.drawable.emoji_0x1f381);
      emojiResIds.add(R.drawable.emoji_0x1f384);
      emojiResIds.add(R.drawable.emoji_0x1f343);
      emojiResIds.add(R.drawable.emoji_0x1f341);
      emojiResIds.add(R.drawable.emoji_0x1f33b);
      emojiResIds.add(R.drawable.emoji_0x1f339);
      emojiResIds.add(R.drawable.emoji_0x2600);
      emojiResIds.add(R.drawable.emoji_0x1f319);
      emojiResIds.add(R.drawable.emoji_0x1f31f);
      emojiResIds.add(R.drawable.emoji_0x26a1);
      emojiResIds.add(R.drawable.emoji_0x2601);
      emojiResIds.add(R.drawable.emoji_0x2614);
      emojiResIds.add(R.drawable.emoji_0x1f34e);
      emojiResIds.add(R.drawable.emoji_0x1f353);
      emojiResIds.add(R.drawable.emoji_0x1f349);
      emojiResIds.add(R.drawable.emoji_0x1f357);
      emojiResIds.add(R.drawable.emoji_0x1f35c);
      emojiResIds.add(R.drawable.emoji_0x1f382);
      emojiResIds.add(R.drawable.emoji_0x1f37a);
      emojiResIds.add(R.drawable.emoji_0x1f37b);
      emojiResIds.add(R.drawable.emoji_0x2615);
      emojiResIds.add(R.drawable.emoji_0x26bd);
      emojiResIds.add(R.drawable.emoji_0x1f697);
      emojiResIds.add(R.drawable.emoji_0x1f3e0);
      emojiResIds.add(R.drawable.emoji_0x1f4f1);
      emojiResIds.add(R.drawable.emoji_0x1f557);
      emojiResIds.add(R.drawable.emoji_0x1f50d);
      emojiResIds.add(R.drawable.emoji_0x1f48a);
      emojiResIds.add(R.drawable.emoji_0x1f48e);
      // This is the last of 104 adds, so this id sits at index 103. An ArrayList keeps a repeated
      // id as a separate entry, so 104 is the count of adds, not of distinct emoji.
      emojiResIds.add(R.drawable.emoji_0x1f4a3);
      
      // These puts are the reverse of the appends above, written out again. get(0x1F603) returns
      // R.drawable.emoji_0x1f603, and emojiCodePointByRes.get of that id returns 0x1F603, closing
      // the loop. An emoji added in one block but not the other works in one direction only.
      emojiResByCodePoint.put(0x1F603, R.drawable.emoji_0x1f603);
      emojiResByCodePoint.put(0x1F60D, R.drawable.emoji_0x1f60d);
      emojiResByCodePoint.put(0x1F612, R.drawable.emoji_0x1f612);
      emojiResByCodePoint.put(0x1F633, R.drawable.emoji_0x1f633);
      emojiResByCodePoint.put(0x1F601, R.drawable.emoji_0x1f601);
      emojiResByCodePoint.put(0x1F618, R.drawable.emoji_0x1f618);
      emojiResByCodePoint.put(0x1F609, R.drawable.emoji_0x1f609);
      emojiResByCodePoint.put(0x1F620, R.drawable.emoji_0x1f620);
      emojiResByCodePoint.put(0x1F61E, R.drawable.emoji_0x1f61e);
      emojiResByCodePoint.put(0x1F625, R.drawable.emoji_0x1f625);
      emojiResByCodePoint.put(0x1F62D, R.drawable.emoji_0x1f62d);
      emojiResByCodePoint.put(0x1F61D, R.drawable.emoji_0x1f61d);
      emojiResByCodePoint.put(0x1F621, R.drawable.emoji_0x1f621);
      emojiResByCodePoint.put(0x1F623, R.drawable.emoji_0x1f623);
      emojiResByCodePoint.put(0x1F614, R.drawable.emoji_0x1f614);
      emojiResByCodePoint.put(0x1F604, R.drawable.emoji_0x1f604);
      emojiResByCodePoint.put(0x1F637, R.drawable.emoji_0x1f637);
      emojiResByCodePoint.put(0x1F61A, R.drawable.emoji_0x1f61a);
      emojiResByCodePoint.put(0x1F613, R.drawable.emoji_0x1f613);
      emojiResByCodePoint.put(0x1F602, R.drawable.emoji_0x1f602);
      emojiResByCodePoint.put(0x1F60A, R.drawable.emoji_0x1f60a);
      emojiResByCodePoint.put(0x1F622, R.drawable.emoji_0x1f622);
      emojiResByCodePoint.put(0x1F61C, R.drawable.emoji_0x1f61c);
      emojiResByCodePoint.put(0x1F628, R.drawable.emoji_0x1f628);
      emojiResByCodePoint.put(0x1F630, R.drawable.emoji_0x1f630);
      emojiResByCodePoint.put(0x1F632, R.drawable.emoji_0x1f632);
      emojiResByCodePoint.put(0x1F60F, R.drawable.emoji_0x1f60f);
      emojiResByCodePoint.put(0x1F631, R.drawable.emoji_0x1f631);
      emojiResByCodePoint.put(0x1F62A, R.drawable.emoji_0x1f62a);
      emojiResByCodePoint.put(0x1F616, R.drawable.emoji_0x1f616);
      emojiResByCodePoint.put(0x1F60C, R.drawable.emoji_0x1f60c);
      emojiResByCodePoint.put(0x1F47F, R.drawable.emoji_0x1f47f);
      emojiResByCodePoint.put(0x1F47B, R.drawable.emoji_0x1f47b);
      emojiResByCodePoint.put(0x1F385, R.drawable.emoji_0x1f385);
      emojiResByCodePoint.put(0x1F467, R.drawable.emoji_0x1f467);
      emojiResByCodePoint.put(0x1F466, R.drawable.emoji_0x1f466);
      emojiResByCodePoint.put(0x1F469, R.drawable.emoji_0x1f469);
      emojiResByCodePoint.put(0x1F468, R.drawable.emoji_0x1f468);
      emojiResByCodePoint.put(0x1F436, R.drawable.emoji_0x1f436);
      emojiResByCodePoint.put(0x1F431, R.drawable.emoji_0x1f431);
      emojiResByCodePoint.put(0x1F44D, R.drawable.emoji_0x1f44d);
      emojiResByCodePoint.put(0x1F44E, R.drawable.emoji_0x1f44e);
      emojiResByCodePoint.put(0x1F44A, R.drawable.emoji_0x1f44a);
      // 0x270A is below 0x10000, so in text codePointAt returns the same value charAt would. The
      // 0x1Fxxx keys around it need surrogate-pair handling, yet all of them end up as plain int
      // keys in this map.
      emojiResByCodePoint.put(0x270A, R.drawable.emoji_0x270a);
      emojiResByCodePoint.put(0x270C, R.drawable.emoji_0x270c);
      emojiResByCodePoint.put(0x1F4AA, R.drawable.emoji_0x1f4aa);
      emojiResByCodePoint.put(0x1F44F, R.drawable.emoji_0x1f44f);
      emojiResByCodePoint.put(0x1F448, R.drawable.emoji_0x1f448);
      emojiResByCodePoint.put(0x1F446, R.drawable.emoji_0x1f446);
      emojiResByCodePoint.put(0x1F449, R.drawable.emoji_0x1f449);
      emojiResByCodePoint.put(0x1F447, R.drawable.emoji_0x1f447);
      emojiResByCodePoint.put(0x1F44C, R.drawable.emoji_0x1f44c);
      emojiResByCodePoint.put(0x2764, R.drawable.emoji_0x2764);
      emojiResByCodePoint.put(0x1F494, R.drawable.emoji_0x1f494);
      emojiResByCodePoint.put(0x1F64F, R.drawable.emoji_0x1f64f);
      emojiResByCodePoint.put(0x2600, R.drawable.emoji_0x2600);
      emojiResByCodePoint.put(0x1F319, R.drawable.emoji_0x1f319);
      emojiResByCodePoint.put(0x1F31F, R.drawable.emoji_0x1f31f);
      emojiResByCodePoint.put(0x26A1, R.drawable.emoji_0x26a1);
      emojiResByCodePoint.put(0x2601, R.drawable.emoji_0x2601);
      emojiResByCodePoint.put(0x2614, R.drawable.emoji_0x2614);
      emojiResByCodePoint.put(0x1F341, R.drawable.emoji_0x1f341);
      emojiResByCodePoint.put(0x1F33B, R.drawable.emoji_0x1f33b);
      emojiResByCodePoint.put(0x1F343, R.drawable.emoji_0x1f343);
      emojiResByCodePoint.put(0x1F457, R.drawable.emoji_0x1f457);
      emojiResByCodePoint.put(0x1F380, R.drawable.emoji_0x1f380);
      emojiResByCodePoint.put(0x1F444, R.drawable.emoji_0x1f444);
      emojiResByCodePoint.put(0x1F339, R.drawable.emoji_0x1f339);
      emojiResByCodePoint.put(0x2615, R.drawable.emoji_0x2615);
      emojiResByCodePoint.put(0x1F382, R.drawable.emoji_0x1f382);
      emojiResByCodePoint.put(0x1F559, R.drawable.emoji_0x1f559);
      emojiResByCodePoint.put(0x1F37A, R.drawable.emoji_0x1f37a);
      emojiResByCodePoint.put(0x1F50D, R.drawable.emoji_0x1f50d);
      emojiResByCodePoint.put(0x1F4F1, R.drawable.emoji_0x1f4f1);
      emojiResByCodePoint.put(0x1F3E0, R.drawable.emoji_0x1f3e0);
      emojiResByCodePoint.put(0x1F697, R.drawable.emoji_0x1f697);
      emojiResByCodePoint.put(0x1F381, R.drawable.emoji_0x1f381);
      emojiResByCodePoint.put(0x26BD, R.drawable.emoji_0x26bd);
      emojiResByCodePoint.put(0x1F4A3, R.drawable.emoji_0x1f4a3);
      emojiResByCodePoint.put(0x1F48E, R.drawable.emoji_0x1f48e);
      emojiResByCodePoint.put(0x1F4A9, R.drawable.emoji_0x1f4a9);
      emojiResByCodePoint.put(0x1F34E, R.drawable.emoji_0x1f34e);
      emojiResByCodePoint.put(0x1F35C, R.drawable.emoji_0x1f35c);
      emojiResByCodePoint.put(0x1F37B, R.drawable.emoji_0x1f37b);
      emojiResByCodePoint.put(0x1F48A, R.drawable.emoji_0x1f48a);
      emojiResByCodePoint.put(0x1F48F, R.drawable.emoji_0x1f48f);
      emojiResByCodePoint.put(0x1F60B, R.drawable.emoji_0x1f60b);
      emojiResByCodePoint.put(0x1F60E, R.drawable.emoji_0x1f60e);
      emojiResByCodePoint.put(0x1F64A, R.drawable.emoji_0x1f64a);
      emojiResByCodePoint.put(0x1F64B, R.drawable.emoji_0x1f64b);
      emojiResByCodePoint.put(0x1F349, R.drawable.emoji_0x1f349);
      emojiResByCodePoint.put(0x1F353, R.drawable.emoji_0x1f353);
      emojiResByCodePoint.put(0x1F357, R.drawable.emoji_0x1f357);
      emojiResByCodePoint.put(0x1F384, R.drawable.emoji_0x1f384);
      emojiResByCodePoint.put(0x1F557, R.drawable.emoji_0x1f557);
      // Lower-case literals such as 0x1f605 compile to the same int as 0x1F605 (128517).
      // get(128517) boxes to an Integer equal to this key, so the spelling of the hex digits has
      // no effect on lookups.
      emojiResByCodePoint.put(0x1f605, R.drawable.emoji_0x1f605);
      emojiResByCodePoint.put(0x1f606, R.drawable.emoji_0x1f606);
      emojiResByCodePoint.put(0x1f635, R.drawable.emoji_0x1f635);
      emojiResByCodePoint.put(0x1f641, R.drawable.emoji_0x1f641);
      emojiResByCodePoint.put(0x1f643, R.drawable.emoji_0x1f643);
      emojiResByCodePoint.put(0x1f644, R.drawable.emoji_0x1f644);
      emojiResByCodePoint.put(0x1f645, R.drawable.emoji_0x1f645);
      emojiResByCodePoint.put(0x1f648, R.drawable.emoji_0x1f648);
      emojiResByCodePoint.put(0x1f649, R.drawable.emoji_0x1f649);
      emojiResByCodePoint.put(0x1F913, R.drawable.emoji_0x1f913);
      emojiResByCodePoint.put(0x1F914, R.drawable.emoji_0x1f914);
      emojiResByCodePoint.put(0x1F917, R.drawable.emoji_0x1f917);
      emojiResByCodePoint.put(0x26a1, R.drawable.emoji_0x26a1);
      // insert emojis name and resource
      emoticonResByName.put("打脸", R.drawable.d_dalian);
      emoticonResByName.put("抱抱", R.drawable.d_baobao);
      emoticonResByName.put("二哈", R.drawable.d_erha);
      emoticonResByName.put("坏笑", R.drawable.d_huaixiao);
      emoticonResByName.put("骷髅", R.drawable.d_kulou);
      emoticonResByName.put("白眼", R.drawable.d_landelini);
      emoticonResByName.put("摊手", R.drawable.d_tanshou);
      emoticonResByName.put("舔屏", R.drawable.d_tian);
      emoticonResByName.put("污", R.drawable.d_wu);
      emoticonResByName.put("NO", R.drawable.h_ye);
      emoticonResByName.put("加油", R.drawable.h_jiayou);
      emoticonResByName.put("笑cry", R.drawable.d_xiaoku);
      emoticonResByName.put("doge", R.drawable.d_doge);
      emoticonResByName.put("喵喵", R.drawable.d_miao);
      emoticonResByName.put("浪", R.drawable.d_lang);
      emoticonResByName.put("挤眼", R.drawable.d_jiyan);
      emoticonResByName.put("最右", R.drawable.d_zuiyou);
      emoticonResByName.put("草泥马", R.drawable.d_shenshou);
      emoticonResByName.put("傻眼", R.drawable.d_shayan);
      emoticonResByName.put("兔子", R.drawable.d_tuzi);
      emoticonResByName.put("熊猫", R.drawable.d_xiongmao);
      emoticonResByName.put("给力", R.drawable.f_geili);
      emoticonResByName.put("神马", R.drawable.f_shenma);
      emoticonResByName.put("浮云", R.drawable.w_fuyun);
      emoticonResByName.put("威武", R.drawable.f_v5);
      emoticonResByName.put("肥皂", R.drawable.d_feizao);
      emoticonResByName.put("围观", R.drawable.o_weiguan);
      emoticonResByName.put("呵呵", R.drawable.d_hehe);
      emoticonResByName.put("嘻嘻", R.drawable.d_xixi);
      emoticonResByName.put("哈哈", R.drawable.d_haha);
      emoticonResByName.put("爱你", R.drawable.d_aini);
      emoticonResByName.put("晕", R.drawable.d_yun);
      emoticonResByName.put("泪", R.drawable.d_lei);
      emoticonResByName.put("馋嘴", R.drawable.d_chanzui);
      emoticonResByName.put("抓狂", R.drawable.d_zhuakuang);
      emoticonResByName.put("哼", R.drawable.d_heng);
      emoticonResByName.put("可爱", R.drawable.d_keai);
      emoticonResByName.put("怒", R.drawable.d_nu);
      emoticonResByName.put("汗", R.drawable.d_han);
      emoticonResByName.put("害羞", R.drawable.d_haixiu);
      emoticonResByName.put("睡觉", R.drawable.d_shuijiao);
      emoticonResByName.put("钱", R.drawable.d_qian);
      emoticonResByName.put("偷笑", R.drawable.d_touxiao);
      emoticonResByName.put("酷", R.drawable.d_ku);
      emoticonResByName.put("衰", R.drawable.d_shuai);
      emoticonResByName.put("吃惊", R.drawable.d_chijing);
      emoticonResByName.put("闭嘴", R.drawable.d_bizui);
      emoticonResByName.put("鄙视", R.drawable.d_bishi);
      emoticonResByName.put("挖鼻屎", R.drawable.d_wabishi);
      emoticonResByName.put("花心", R.drawable.d_huaxin);
      emoticonResByName.put("鼓掌", R.drawable.d_guzhang);
      emoticonResByName.put("悲伤", R.drawable.d_beishang);
      emoticonResByName.put("思考", R.drawable.d_sikao);
      emoticonResByName.put("生病", R.drawable.d_shengbing);
      emoticonResByName.put("亲亲", R.drawable.d_qinqin);
      emoticonResByName.put("怒骂", R.drawable.d_numa);
      emoticonResByName.put("太开心", R.drawable.d_taikaixin);
      emoticonResByName.put("懒得理你", R.drawable.d_landelini);
      emoticonResByName.put("右哼哼", R.drawable.d_youhengheng);
      emoticonResByName.put("左哼哼", R.drawable.d_zuohengheng);
      emoticonResByName.put("嘘", R.drawable.d_xu);
      emoticonResByName.put("委屈", R.drawable.d_weiqu);
      emoticonResByName.put("吐", R.drawable.d_tu);
      emoticonResByName.put("可怜", R.drawable.d_kelian);
      emoticonResByName.put("打哈气", R.drawable.d_dahaqi);
      emoticonResByName.put("做鬼脸", R.drawable.d_zuoguilian);
      emoticonResByName.put("失望", R.drawable.d_shiwang);
      emoticonResByName.put("顶", R.drawable.d_ding);
      emoticonResByName.put("疑问", R.drawable.d_yiwen);
      emoticonResByName.put("书呆子", R.drawable.d_shudaizi);
      emoticonResByName.put("困", R.drawable.d_kun);
      emoticonResByName.put("感冒", R.drawable.d_ganmao);
      emoticonResByName.put("拜拜", R.drawable.d_baibai);
      emoticonResByName.put("黑线", R.drawable.d_heixian);
      emoticonResByName.put("阴险", R.drawable.d_yinxian);
      emoticonResByName.put("愤怒", R.drawable.d_fennu);
      emoticonResByName.put("男孩儿", R.drawable.d_nanhaier);
      emoticonResByName.put("女孩儿", R.drawable.d_nvhaier);
      emoticonResByName.put("奥特曼", R.drawable.d_aoteman);
      emoticonResByName.put("猪头", R.drawable.d_zhutou);
      emoticonResByName.put("握手", R.drawable.h_woshou);
      emoticonResByName.put("耶", R.drawable.h_ye);
      emoticonResByName.put("good", R.drawable.h_good);
      emoticonResByName.put("弱", R.drawable.h_ruo);
      emoticonResByName.put("不要", R.drawable.h_buyao);
      emoticonResByName.put("ok", R.drawable.h_ok);
      emoticonResByName.put("赞", R.drawable.h_zan);
      emoticonResByName.put("来", R.drawable.h_lai);
      emoticonResByName.put("haha", R.drawable.h_haha);
      emoticonResByName.put("拳头", R.drawable.h_quantou);
      emoticonResByName.put("最差", R.drawable.h_zuicha);
      emoticonResByName.put("月亮", R.drawable.w_yueliang);
      emoticonResByName.put("太阳", R.drawable.w_taiyang);
      emoticonResByName.put("微风", R.drawable.w_weifeng);
      emoticonResByName.put("沙尘暴", R.drawable.w_shachenbao);
      emoticonResByName.put("下雨", R.drawable.w_xiayu);
      emoticonResByName.put("雪", R.drawable.w_xue);
      emoticonResByName.put("雪人", R.drawable.w_xueren);
      emoticonResByName.put("落叶", R.drawable.w_luoye);
      emoticonResByName.put("鲜花", R.drawable.w_xianhua);
      
      // Blank-line grouping has no effect on the map. HashMap keeps no insertion order, so
      // iterating keySet or entrySet will not follow the sequence of these lines.
      emoticonResByName.put("心", R.drawable.l_xin);
      emoticonResByName.put("伤心", R.drawable.l_shangxin);
      emoticonResByName.put("爱心传递", R.drawable.l_aixinchuandi);
      emoticonResByName.put("互粉", R.drawable.f_hufen);
      emoticonResByName.put("萌", R.drawable.f_meng);
      emoticonResByName.put("囧", R.drawable.f_jiong);
      emoticonResByName.put("织", R.drawable.f_zhi);
      emoticonResByName.put("帅", R.drawable.f_shuai);
      emoticonResByName.put("喜", R.drawable.f_xi);
      emoticonResByName.put("围脖", R.drawable.o_weibo);
      emoticonResByName.put("温暖帽子", R.drawable.o_wennuanmaozi);
      emoticonResByName.put("手套", R.drawable.o_shoutao);
      emoticonResByName.put("绿丝带", R.drawable.o_lvsidai);
      emoticonResByName.put("红丝带", R.drawable.o_hongsidai);
      emoticonResByName.put("蛋糕", R.drawable.o_dangao);
      emoticonResByName.put("咖啡", R.drawable.o_kafei);
      emoticonResByName.put("西瓜", R.drawable.o_xigua);
      emoticonResByName.put("冰棍", R.drawable.o_bingun);
      emoticonResByName.put("干杯", R.drawable.o_ganbei);
      emoticonResByName.put("蜡烛", R.drawable.o_lazhu);
      // 发红包 was the first append in emoticonNameByRes but sits mid-block here. With a HashMap only
      // the key text matters, so the position of a put affects nothing except which of two puts
      // with the same key is applied last.
      emoticonResByName.put("发红包", R.drawable.o_fahongbao);
      emoticonResByName.put("汽车", R.drawable.o_qiche);
      emoticonResByName.put("飞机", R.drawable.o_feiji);
      emoticonResByName.put("自行车", R.drawable.o_zixingche);
      emoticonResByName.put("礼物", R.drawable.o_liwu);
      emoticonResByName.put("照相机", R.drawable.o_zhaoxiangji);
      emoticonResByName.put("手机", R.drawable.o_shouji);
      emoticonResByName.put("风扇", R.drawable.o_fengshan);
      emoticonResByName.put("话筒", R.drawable.o_huatong);
      emoticonResByName.put("钟", R.drawable.o_zhong);
      emoticonResByName.put("足球", R.drawable.o_zuqiu);
      emoticonResByName.put("电影", R.drawable.o_dianying);
      emoticonResByName.put("音乐", R.drawable.o_yinyue);
      emoticonResByName.put("实习", R.drawable.o_shixi);
      
      // Sticker names go into this same map, so a single name lookup covers emoticons and stickers
      // alike. A name that appeared in both sets would keep only the id from whichever put ran
      // last.
      emoticonResByName.put("笑哈哈", R.drawable.lxh_xiaohaha);
      emoticonResByName.put("好爱哦", R.drawable.lxh_haoaio);
      emoticonResByName.put("噢耶", R.drawable.lxh_oye);
      emoticonResByName.put("偷乐", R.drawable.lxh_toule);
      emoticonResByName.put("泪流满面", R.drawable.lxh_leiliumanmian);
      emoticonResByName.put("巨汗", R.drawable.lxh_juhan);
      emoticonResByName.put("抠鼻屎", R.drawable.lxh_koubishi);
      emoticonResByName.put("求关注", R.drawable.lxh_qiuguanzhu);
      emoticonResByName.put("好喜欢", R.drawable.lxh_haoxihuan);
      emoticonResByName.put("崩溃", R.drawable.lxh_bengkui);
      emoticonResByName.put("好囧", R.drawable.lxh_haojiong);
      emoticonResByName.put("震惊", R.drawable.lxh_zhenjing);
      emoticonResByName.put("别烦我", R.drawable.lxh_biefanwo);
      emoticonResByName.put("不好意思", R.drawable.lxh_buhaoyisi);
      emoticonResByName.put("羞嗒嗒", R.drawable.lxh_xiudada);
      emoticonResByName.put("得意地笑", R.drawable.lxh_deyidexiao);
      emoticonResByName.put("纠结", R.drawable.lxh_jiujie);
      emoticonResByName.put("给劲", R.drawable.lxh_feijin);
      emoticonResByName.put("悲催", R.drawable.lxh_beicui);
      emoticonResByName.put("甩甩手", R.drawable.lxh_shuaishuaishou);
      emoticonResByName.put("好棒", R.drawable.lxh_haobang);
      emoticonResByName.put("瞧瞧", R.drawable.lxh_qiaoqiao);
      emoticonResByName.put("不想上班", R.drawable.lxh_buxiangshangban);
      emoticonResByName.put("困死了", R.drawable.lxh_kunsile);
      emoticonResByName.put("许愿", R.drawable.lxh_xuyuan);
      emoticonResByName.put("丘比特", R.drawable.lxh_qiubite);
      emoticonResByName.put("有鸭梨", R.drawable.lxh_youyali);
      emoticonResByName.put("想一想", R.drawable.lxh_xiangyixiang);
      // 躁狂症 maps to the drawable without the lxh_ prefix, the same id that stickerNameByRes names
      // 躁狂症. The two tables agree here because both lines use the same resource constant.
      emoticonResByName.put("躁狂症", R.drawable.kuangzaozheng);
      emoticonResByName.put("转发", R.drawable.lxh_zhuanfa);
      emoticonResByName.put("互相膜拜", R.drawable.lxh_xianghumobai);
      emoticonResByName.put("雷锋", R.drawable.lxh_leifeng);
      emoticonResByName.put("杰克逊", R.drawable.lxh_jiekexun);
      emoticonResByName.put("玫瑰", R.drawable.lxh_meigui);
      emoticonResByName.put("hold住", R.drawable.lxh_holdzhu);
      emoticonResByName.put("群体围观", R.drawable.lxh_quntiweiguan);
      emoticonResByName.put("推荐", R.drawable.lxh_tuijian);
      emoticonResByName.put("赞啊", R.drawable.lxh_zana);
      emoticonResByName.put("被电", R.drawable.lxh_beidian);
      emoticonResByName.put("霹雳", R.drawable.lxh_pili);
      
      // The names from here on map to face*, pear_thumb and rating drawables that have no entry in
      // emoticonNameByRes, stickerNameByRes or any id list. They can be turned from a name into an
      // id, but this class offers no way back from those ids to a name.
      emoticonResByName.put("膜拜了", R.drawable.face313);
      emoticonResByName.put("拍手", R.drawable.face315);
      emoticonResByName.put("粽子", R.drawable.face8);
      emoticonResByName.put("花", R.drawable.face10);
      emoticonResByName.put("红牌", R.drawable.face21);
      emoticonResByName.put("阳光", R.drawable.face26);
      emoticonResByName.put("黄牌", R.drawable.face28);
      emoticonResByName.put("闪", R.drawable.face32);
      emoticonResByName.put("庆祝", R.drawable.face33);
      emoticonResByName.put("啦啦", R.drawable.face34);
      emoticonResByName.put("吼吼", R.drawable.face35);
      emoticonResByName.put("宅", R.drawable.face36);
      emoticonResByName.put("恐怖", R.drawable.face37);
      emoticonResByName.put("哇哈哈", R.drawable.face38);
      emoticonResByName.put("差得远呢", R.drawable.face39);
      emoticonResByName.put("抽耳光", R.drawable.face40);
      emoticonResByName.put("吵闹", R.drawable.face41);
      emoticonResByName.put("得意", R.drawable.face42);
      emoticonResByName.put("犯错", R.drawable.face43);
      emoticonResByName.put("发嗲", R.drawable.face44);
      emoticonResByName.put("尴尬", R.drawable.face45);
      emoticonResByName.put("交给我吧", R.drawable.face46);
      emoticonResByName.put("亲", R.drawable.face47);
      emoticonResByName.put("奔泪", R.drawable.face48);
      emoticonResByName.put("变脸色", R.drawable.face49);
      emoticonResByName.put("路过", R.drawable.face50);
      emoticonResByName.put("膜拜", R.drawable.face51);
      emoticonResByName.put("怒吼", R.drawable.face52);
      emoticonResByName.put("拍照", R.drawable.face53);
      emoticonResByName.put("切", R.drawable.face54);
      emoticonResByName.put("高兴", R.drawable.face55);
      emoticonResByName.put("不倒翁", R.drawable.face56);
      emoticonResByName.put("上火", R.drawable.face57);
      emoticonResByName.put("必胜", R.drawable.face58);
      emoticonResByName.put("不屑", R.drawable.face59);
      emoticonResByName.put("抱枕", R.drawable.face60);
      emoticonResByName.put("蹭", R.drawable.face61);
      emoticonResByName.put("发奋", R.drawable.face62);
      emoticonResByName.put("叹气", R.drawable.face63);
      emoticonResByName.put("high", R.drawable.face64);
      emoticonResByName.put("搞笑", R.drawable.face65);
      emoticonResByName.put("喜欢", R.drawable.face66);
      emoticonResByName.put("手足舞蹈", R.drawable.face67);
      emoticonResByName.put("美好", R.drawable.face68);
      emoticonResByName.put("无聊", R.drawable.face69);
      emoticonResByName.put("yeah", R.drawable.face70);
      emoticonResByName.put("晃", R.drawable.face71);
      emoticonResByName.put("白羊座", R.drawable.face73);
      emoticonResByName.put("茶", R.drawable.face77);
      emoticonResByName.put("电脑", R.drawable.face78);
      emoticonResByName.put("钢琴", R.drawable.face79);
      emoticonResByName.put("叶子", R.drawable.face80);
      emoticonResByName.put("档案", R.drawable.face81);
      emoticonResByName.put("工作", R.drawable.face82);
      emoticonResByName.put("帽子", R.drawable.face83);
      emoticonResByName.put("房子", R.drawable.face84);
      emoticonResByName.put("酒", R.drawable.face85);
      emoticonResByName.put("脚印", R.drawable.face86);
      emoticonResByName.put("唱歌", R.drawable.face87);
      emoticonResByName.put("左抱抱", R.drawable.face88);
      emoticonResByName.put("狮子座", R.drawable.face89);
      emoticonResByName.put("巧克力", R.drawable.face93);
      emoticonResByName.put("电视机", R.drawable.face96);
      emoticonResByName.put("酒壶", R.drawable.face97);
      emoticonResByName.put("打针", R.drawable.face98);
      emoticonResByName.put("金牛", R.drawable.face107);
      emoticonResByName.put("狮子", R.drawable.face108);
      emoticonResByName.put("摩羯", R.drawable.face109);
      emoticonResByName.put("水瓶", R.drawable.face110);
      emoticonResByName.put("射手", R.drawable.face111);
      emoticonResByName.put("双鱼", R.drawable.face112);
      emoticonResByName.put("天蝎", R.drawable.face113);
      emoticonResByName.put("龇牙", R.drawable.face115);
      emoticonResByName.put("处女", R.drawable.face116);
      emoticonResByName.put("奋斗", R.drawable.face119);
      emoticonResByName.put("汗了", R.drawable.face243);
      // Exact matching keeps 鸭梨 and 有鸭梨 apart even though one ends with the other: 鸭梨 gives
      // pear_thumb, while 有鸭梨 gives lxh_youyali.
      emoticonResByName.put("鸭梨", R.drawable.pear_thumb);
      emoticonResByName.put("激动", R.drawable.face122);
      emoticonResByName.put("紧张", R.drawable.face123);
      emoticonResByName.put("好可怜", R.drawable.face124);
      emoticonResByName.put("哭", R.drawable.face125);
      emoticonResByName.put("瞄", R.drawable.face126);
      emoticonResByName.put("疲劳", R.drawable.face127);
      emoticonResByName.put("色咪咪", R.drawable.face128);
      emoticonResByName.put("生病了", R.drawable.face129);
      emoticonResByName.put("生气", R.drawable.face130);
      emoticonResByName.put("帅爆", R.drawable.face131);
      emoticonResByName.put("微笑", R.drawable.face132);
      emoticonResByName.put("有钱", R.drawable.face133);
      emoticonResByName.put("逗号", R.drawable.face136);
      emoticonResByName.put("钻石", R.drawable.face137);
      // orz and ss join high and yeah as Latin keys, each stored in lower case. As with "good" and
      // "ok", a lookup with any upper-case letter misses.
      emoticonResByName.put("orz", R.drawable.face139);
      emoticonResByName.put("洪水", R.drawable.face140);
      emoticonResByName.put("揪耳朵", R.drawable.face141);
      emoticonResByName.put("金牛座", R.drawable.face142);
      emoticonResByName.put("欢欢", R.drawable.face145);
      emoticonResByName.put("龙卷风", R.drawable.face146);
      emoticonResByName.put("摩羯座", R.drawable.face147);
      emoticonResByName.put("钻戒", R.drawable.face152);
      emoticonResByName.put("右抱抱", R.drawable.face154);
      emoticonResByName.put("热吻", R.drawable.face155);
      emoticonResByName.put("闪电", R.drawable.face156);
      emoticonResByName.put("哨子", R.drawable.face157);
      emoticonResByName.put("水瓶座", R.drawable.face161);
      // 星 and 星星 are distinct keys with distinct drawables: 星 gives face162, while 星星 further down
      // gives composer_rating_small_icon_highlighted.
      emoticonResByName.put("星", R.drawable.face162);
      emoticonResByName.put("ss", R.drawable.face163);
      emoticonResByName.put("阳光", R.drawable.face164);
      emoticonResByName.put("双鱼", R.drawable.face166);
      emoticonResByName.put("双子", R.drawable.face167);
      emoticonResByName.put("电话", R.drawable.face168);
      emoticonResByName.put("叹号", R.drawable.face169);
      emoticonResByName.put("天秤座", R.drawable.face170);
      emoticonResByName.put("团圆月饼", R.drawable.face171);
      emoticonResByName.put("花", R.drawable.face172);
      emoticonResByName.put("问号", R.drawable.face173);
      emoticonResByName.put("阴天", R.drawable.face176);
      emoticonResByName.put("狂笑", R.drawable.face177);
      emoticonResByName.put("不", R.drawable.face209);
      emoticonResByName.put("不活了", R.drawable.face210);
      emoticonResByName.put("眨眨眼", R.drawable.face211);
      emoticonResByName.put("团", R.drawable.face212);
      emoticonResByName.put("多问号", R.drawable.face213);
      emoticonResByName.put("圆", R.drawable.face214);
      emoticonResByName.put("杂技", R.drawable.face215);
      emoticonResByName.put("眨眨眼", R.drawable.face216);
      emoticonResByName.put("星星", R.drawable.composer_rating_small_icon_highlighted);
      emoticonResByName.put("半星", R.drawable.composer_rating_small_icon_half);
      emoticonResByName.put("空星", R.drawable.composer_rating_small_icon);
      // Keys from here on are mostly traditional-script spellings that point to the same drawables
      // as their simplified forms; 草泥馬 and 草泥马 both give d_shenshou. HashMap treats the two
      // spellings as unrelated strings, so each form works only because it has its own put.
      emoticonResByName.put("草泥馬", R.drawable.d_shenshou);
      emoticonResByName.put("挤眼", R.drawable.d_jiyan);
      emoticonResByName.put("最右", R.drawable.d_zuiyou);
      // 錢 differs from 钱 in one char, and both resolve to d_qian. A name written in either script
      // reaches the same image only through these paired entries.
      emoticonResByName.put("錢", R.drawable.d_qian);
      emoticonResByName.put("做鬼臉", R.drawable.d_zuoguilian);
      emoticonResByName.put("愛心傳遞", R.drawable.l_aixinchuandi);
      emoticonResByName.put("蠟燭", R.drawable.o_lazhu);
      emoticonResByName.put("綠絲帶", R.drawable.o_lvsidai);
      emoticonResByName.put("沙塵暴", R.drawable.w_shachenbao);
      emoticonResByName.put("熊貓", R.drawable.d_xiongmao);
      emoticonResByName.put("給力", R.drawable.f_geili);
      emoticonResByName.put("神馬", R.drawable.f_shenma);
      emoticonResByName.put("浮雲", R.drawable.w_fuyun);
      emoticonResByName.put("照相機", R.drawable.o_zhaoxiangji);
      emoticonResByName.put("實習", R.drawable.o_shixi);
      emoticonResByName.put("頂", R.drawable.d_ding);
      emoticonResByName.put("傷心", R.drawable.l_shangxin);
      emoticonResByName.put("鐘", R.drawable.o_zhong);
      emoticonResByName.put("豬頭", R.drawable.d_zhutou);
      // 乾杯 and the simplified 干杯 both give o_ganbei. They differ in the first char only, and a
      // lookup has to match one spelling exactly.
      emoticonResByName.put("乾杯", R.drawable.o_ganbei);
      emoticonResByName.put("話筒", R.drawable.o_huatong);
      emoticonResByName.put("睡覺", R.drawable.d_shuijiao);
      emoticonResByName.put("吃驚", R.drawable.d_chijing);
      emoticonResByName.put("鄙視", R.drawable.d_bishi);
      emoticonResByName.put("親親", R.drawable.d_qinqin);
      emoticonResByName.put("怒罵", R.drawable.d_numa);
      emoticonResByName.put("太開心", R.drawable.d_taikaixin);
      emoticonResByName.put("懶得理你", R.drawable.d_landelini);
      emoticonResByName.put("打哈氣", R.drawable.d_dahaqi);
      emoticonResByName.put("贊", R.drawable.h_zan);
      emoticonResByName.put("來", R.drawable.h_lai);
      emoticonResByName.put("圍脖", R.drawable.o_weibo);
      emoticonResByName.put("溫暖帽子", R.drawable.o_wennuanmaozi);
      emoticonResByName.put("織", R.drawable.f_zhi);
      emoticonResByName.put("圍觀", R.drawable.o_weiguan);
      emoticonResByName.put("微風", R.drawable.w_weifeng);
      emoticonResByName.put("落葉", R.drawable.w_luoye);
      emoticonResByName.put("帥", R.drawable.f_shuai);
      emoticonResByName.put("禮物", R.drawable.o_liwu);
      emoticonResByName.put("愛你", R.drawable.d_aini);
      emoticonResByName.put("暈", R.drawable.d_yun);
      emoticonResByName.put("淚", R.drawable.d_lei);
      emoticonResByName.put("饞嘴", R.drawable.d_chanzui);
      emoticonResByName.put("閉嘴", R.drawable.d_bizui);
      emoticonResByName.put("噓", R.drawable.d_xu);
      emoticonResByName.put("怒罵", R.drawable.d_numa);
      emoticonResByName.put("奧特曼", R.drawable.d_aoteman);
      emoticonResByName.put("自行車", R.drawable.o_zixingche);
      emoticonResByName.put("可憐", R.drawable.d_kelian);
      // Traditional spellings also reach the face set: 差得遠呢 gives face39, the same id as 差得远呢 in
      // the face block above.
      emoticonResByName.put("差得遠呢", R.drawable.face39);
      emoticonResByName.put("葉子", R.drawable.face80);
      // 打臉 and 打脸 both give d_dalian, so either script resolves to one drawable while
      // emoticonNameByRes names it only 打脸.
      emoticonResByName.put("打臉", R.drawable.d_dalian);
      emoticonResByName.put("好愛哦", R.drawable.lxh_haoaio);
      emoticonResByName.put("偷樂", R.drawable.lxh_toule);
      emoticonResByName.put("淚流滿面", R.drawable.lxh_leiliumanmian);
      emoticonResByName.put("摳鼻屎", R.drawable.lxh_koubishi);
      emoticonResByName.put("求關注", R.drawable.lxh_qiuguanzhu);
      emoticonResByName.put("好喜歡", R.drawable.lxh_haoxihuan);
      emoticonResByName.put("崩潰", R.drawable.lxh_bengkui);
      emoticonResByName.put("震驚", R.drawable.lxh_zhenjing);
      emoticonResByName.put("別煩我", R.drawable.lxh_biefanwo);
      emoticonResByName.put("糾結", R.drawable.lxh_jiujie);
      emoticonResByName.put("給勁", R.drawable.lxh_feijin);
      emoticonResByName.put("瞧瞧", R.drawable.lxh_qiaoqiao);
      emoticonResByName.put("許願", R.drawable.lxh_xuyuan);
      emoticonResByName.put("有鴨梨", R.drawable.lxh_youyali);
      emoticonResByName.put("轉發", R.drawable.lxh_zhuanfa);
      emoticonResByName.put("雷鋒", R.drawable.lxh_leifeng);
      emoticonResByName.put("傑克遜", R.drawable.lxh_jiekexun);
      emoticonResByName.put("群體圍觀", R.drawable.lxh_quntiweiguan);
      emoticonResByName.put("推薦", R.drawable.lxh_tuijian);
      emoticonResByName.put("贊啊", R.drawable.lxh_zana);
      emoticonResByName.put("被電", R.drawable.lxh_beidian);
      // This is the last name put. The map now holds emoticon, sticker, face, rating and
      // traditional-script names together, and size() counts distinct keys, so it can be lower
      // than the number of put calls above.
      emoticonResByName.put("霹靂", R.drawable.lxh_pili);
      
      /*
       * expression name map to expression file.
       */
      emoticonFileByName.put("带着微博去旅行", "d_lvxing.png");
      emoticonFileByName.put("打脸", "d_dalian.png");
      emoticonFileByName.put("笑cry", "d_xiaoku.png");
      emoticonFileByName.put("doge", "d_doge.png");
      emoticonFileByName.put("喵喵", "d_miao.png");
      emoticonFileByName.put("浪", "d_lang.png");
      emoticonFileByName.put("挤眼", "d_jiyan.png");
      emoticonFileByName.put("最右", "d_zuiyou.png");
      emoticonFileByName.put("草泥马", "d_shenshou.png");
      emoticonFileByName.put("傻眼", "d_shayan.png");
      emoticonFileByName.put("兔子", "d_tuzi.png");
      emoticonFileByName.put("熊猫", "d_xiongmao.png");
      emoticonFileByName.put("给力", "f_geili.png");
      emoticonFileByName.put("神马", "f_shenma.png");
      emoticonFileByName.put("浮云", "w_fuyun.png");
      emoticonFileByName.put("威武", "f_v5.png");
      emoticonFileByName.put("肥皂", "d_feizao.png");
      emoticonFileByName.put("围观", "o_weiguan.png");
      emoticonFileByName.put("呵呵", "d_hehe.png");
      emoticonFileByName.put("嘻嘻", "d_xixi.png");
      emoticonFileByName.put("哈哈", "d_haha.png");
      emoticonFileByName.put("爱你", "d_aini.png");
      emoticonFileByName.put("晕", "d_yun.png");
      emoticonFileByName.put("泪", "d_lei.png");
      emoticonFileByName.put("馋嘴", "d_chanzui.png");
      emoticonFileByName.put("抓狂", "d_zhuakuang.png");
      emoticonFileByName.put("哼", "d_heng.png");
      emoticonFileByName.put("可爱", "d_keai.png");
      emoticonFileByName.put("怒", "d_nu.png");
      emoticonFileByName.put("汗", "d_han.png");
      emoticonFileByName.put("害羞", "d_haixiu.png");
      emoticonFileByName.put("睡觉", "d_shuijiao.png");
      emoticonFileByName.put("钱", "d_qian.png");
      emoticonFileByName.put("偷笑", "d_touxiao.png");
      emoticonFileByName.put("酷", "d_ku.png");
      emoticonFileByName.put("衰", "d_shuai.png");
      emoticonFileByName.put("吃惊", "d_chijing.png");
      emoticonFileByName.put("闭嘴", "d_bizui.png");
      emoticonFileByName.put("鄙视", "d_bishi.png");
      emoticonFileByName.put("挖鼻屎", "d_wabishi.png");
      emoticonFileByName.put("花心", "d_huaxin.png");
      emoticonFileByName.put("鼓掌", "d_guzhang.png");
      emoticonFileByName.put("悲伤", "d_beishang.png");
      emoticonFileByName.put("思考", "d_sikao.png");
      emoticonFileByName.put("生病", "d_shengbing.png");
      emoticonFileByName.put("亲亲", "d_qinqin.png");
      emoticonFileByName.put("怒骂", "d_numa.png");
      emoticonFileByName.put("太开心", "d_taikaixin.png");
      emoticonFileByName.put("懒得理你", "d_landelini.png");
      emoticonFileByName.put("右哼哼", "d_youhengheng.png");
      emoticonFileByName.put("左哼哼", "d_zuohengheng.png");
      emoticonFileByName.put("嘘", "d_xu.png");
      emoticonFileByName.put("委屈", "d_weiqu.png");
      emoticonFileByName.put("吐", "d_tu.png");
      emoticonFileByName.put("可怜", "d_kelian.png");
      emoticonFileByName.put("打哈气", "d_dahaqi.png");
      emoticonFileByName.put("做鬼脸", "d_zuoguilian.png");
      emoticonFileByName.put("失望", "d_shiwang.png");
      emoticonFileByName.put("顶", "d_ding.png");
      emoticonFileByName.put("疑问", "d_yiwen.png");
      emoticonFileByName.put("书呆子", "d_shudaizi.png");
      emoticonFileByName.put("困", "d_kun.png");
      emoticonFileByName.put("感冒", "d_ganmao.png");
      emoticonFileByName.put("拜拜", "d_baibai.png");
      emoticonFileByName.put("黑线", "d_heixian.png");
      emoticonFileByName.put("阴险", "d_yinxian.png");
      emoticonFileByName.put("愤怒", "d_fennu.png");
      emoticonFileByName.put("男孩儿", "d_nanhaier.png");
      emoticonFileByName.put("女孩儿", "d_nvhaier.png");
      emoticonFileByName.put("奥特曼", "d_aoteman.png");
      emoticonFileByName.put("猪头", "d_zhutou.png");
      emoticonFileByName.put("握手", "h_woshou.png");
      emoticonFileByName.put("耶", "h_ye.png");
      emoticonFileByName.put("good", "h_good.png");
      emoticonFileByName.put("弱", "h_ruo.png");
      emoticonFileByName.put("不要", "h_buyao.png");
      emoticonFileByName.put("ok", "h_ok.png");
      emoticonFileByName.put("赞", "h_zan.png");
      emoticonFileByName.put("来", "h_lai.png");
      emoticonFileByName.put("haha", "h_haha.png");
      emoticonFileByName.put("拳头", "h_quantou.png");
      emoticonFileByName.put("最差", "h_zuicha.png");
      emoticonFileByName.put("月亮", "w_yueliang.png");
      emoticonFileByName.put("太阳", "w_taiyang.png");
      emoticonFileByName.put("微风", "w_weifeng.png");
      emoticonFileByName.put("沙尘暴", "w_shachenbao.png");
      emoticonFileByName.put("下雨", "w_xiayu.png");
      emoticonFileByName.put("雪", "w_xue.png");
      emoticonFileByName.put("雪人", "w_xueren.png");
      emoticonFileByName.put("落叶", "w_luoye.png");
      emoticonFileByName.put("鲜花", "w_xianhua.png");
      emoticonFileByName.put("心", "l_xin.png");
      emoticonFileByName.put("伤心", "l_shangxin.png");
      emoticonFileByName.put("爱心传递", "l_aixinchuandi.png");
      emoticonFileByName.put("互粉", "f_hufen.png");
      emoticonFileByName.put("萌", "f_meng.png");
      emoticonFileByName.put("囧", "f_jiong.png");
      emoticonFileByName.put("织", "f_zhi.png");
      emoticonFileByName.put("帅", "f_shuai.png");
      emoticonFileByName.put("喜", "f_xi.png");
      emoticonFileByName.put("围脖", "o_weibo.png");
      emoticonFileByName.put("温暖帽子", "o_wennuanmaozi.png");
      emoticonFileByName.put("手套", "o_shoutao.png");
      emoticonFileByName.put("绿丝带", "o_lvsidai.png");
      emoticonFileByName.put("红丝带", "o_hongsidai.png");
      emoticonFileByName.put("蛋糕", "o_dangao.png");
      emoticonFileByName.put("咖啡", "o_kafei.png");
      emoticonFileByName.put("西瓜", "o_xigua.png");
      emoticonFileByName.put("冰棍", "o_bingun.png");
      emoticonFileByName.put("干杯", "o_ganbei.png");
      emoticonFileByName.put("蜡烛", "o_lazhu.png");
      emoticonFileByName.put("发红包", "o_fahongbao.png");
      emoticonFileByName.put("汽车", "o_qiche.png");
      emoticonFileByName.put("飞机", "o_feiji.png");
      emoticonFileByName.put("自行车", "o_zixingche.png");
      emoticonFileByName.put("礼物", "o_liwu.png");
      emoticonFileByName.put("照相机", "o_zhaoxiangji.png");
      emoticonFileByName.put("手机", "o_shouji.png");
      emoticonFileByName.put("风扇", "o_fengshan.png");
      emoticonFileByName.put("话筒", "o_huatong.png");
      emoticonFileByName.put("钟", "o_zhong.png");
      emoticonFileByName.put("足球", "o_zuqiu.png");
      emoticonFileByName.put("电影", "o_dianying.png");
      emoticonFileByName.put("音乐", "o_yinyue.png");
      emoticonFileByName.put("实习", "o_shixi.png");
      
      // Sticker files carry the same lxh_ stems as their drawables and end in .png. For example,
      // 笑哈哈 gives lxh_xiaohaha.png next to R.drawable.lxh_xiaohaha.
      emoticonFileByName.put("笑哈哈", "lxh_xiaohaha.png");
      emoticonFileByName.put("好爱哦", "lxh_haoaio.png");
      emoticonFileByName.put("噢耶", "lxh_oye.png");
      emoticonFileByName.put("偷乐", "lxh_toule.png");
      emoticonFileByName.put("泪流满面", "lxh_leiliumanmian.png");
      emoticonFileByName.put("巨汗", "lxh_juhan.png");
      emoticonFileByName.put("抠鼻屎", "lxh_koubishi.png");
      emoticonFileByName.put("求关注", "lxh_qiuguanzhu.png");
      emoticonFileByName.put("好喜欢", "lxh_haoxihuan.png");
      emoticonFileByName.put("崩溃", "lxh_bengkui.png");
      emoticonFileByName.put("好囧", "lxh_haojiong.png");
      emoticonFileByName.put("震惊", "lxh_zhenjing.png");
      emoticonFileByName.put("别烦我", "lxh_biefanwo.png");
      emoticonFileByName.put("不好意思", "lxh_buhaoyisi.png");
      emoticonFileByName.put("羞嗒嗒", "lxh_xiudada.png");
      emoticonFileByName.put("得意地笑", "lxh_deyidexiao.png");
      emoticonFileByName.put("纠结", "lxh_jiujie.png");
      emoticonFileByName.put("给劲", "lxh_feijin.png");
      emoticonFileByName.put("悲催", "lxh_beicui.png");
      emoticonFileByName.put("甩甩手", "lxh_shuaishuaishou.png");
      emoticonFileByName.put("好棒", "lxh_haobang.png");
      emoticonFileByName.put("瞧瞧", "lxh_qiaoqiao.png");
      emoticonFileByName.put("不想上班", "lxh_buxiangshangban.png");
      emoticonFileByName.put("困死了", "lxh_kunsile.png");
      emoticonFileByName.put("许愿", "lxh_xuyuan.png");
      emoticonFileByName.put("丘比特", "lxh_qiubite.png");
      emoticonFileByName.put("有鸭梨", "lxh_youyali.png");
      emoticonFileByName.put("想一想", "lxh_xiangyixiang.png");
      // 躁狂症 gives kuangzaozheng.png, which follows the resource name without the lxh_ prefix. The
      // file name tracks the drawable name, not the sticker group.
      emoticonFileByName.put("躁狂症", "kuangzaozheng.png");
      emoticonFileByName.put("转发", "lxh_zhuanfa.png");
      emoticonFileByName.put("互相膜拜", "lxh_xianghumobai.png");
      emoticonFileByName.put("雷锋", "lxh_leifeng.png");
      emoticonFileByName.put("杰克逊", "lxh_jiekexun.png");
      emoticonFileByName.put("玫瑰", "lxh_meigui.png");
      emoticonFileByName.put("hold住", "lxh_holdzhu.png");
      emoticonFileByName.put("群体围观", "lxh_quntiweiguan.png");
      emoticonFileByName.put("推荐", "lxh_tuijian.png");
      emoticonFileByName.put("赞啊", "lxh_zana.png");
      emoticonFileByName.put("被电", "lxh_beidian.png");
      emoticonFileByName.put("霹雳", "lxh_pili.png");
      
      // The first two face entries end in .png, and the rest of this block ends in .gif. The
      // extension is part of each stored value and cannot be worked out from the name.
      emoticonFileByName.put("膜拜了", "face313.png");
      emoticonFileByName.put("拍手", "face315.png");
      emoticonFileByName.put("粽子", "face8.gif");
      emoticonFileByName.put("花", "face10.gif");
      emoticonFileByName.put("红牌", "face21.gif");
      emoticonFileByName.put("阳光", "face26.gif");
      emoticonFileByName.put("黄牌", "face28.gif");
      emoticonFileByName.put("闪", "face32.gif");
      emoticonFileByName.put("庆祝", "face33.gif");
      emoticonFileByName.put("啦啦", "face34.gif");
      emoticonFileByName.put("吼吼", "face35.gif");
      emoticonFileByName.put("宅", "face36.gif");
      emoticonFileByName.put("恐怖", "face37.gif");
      emoticonFileByName.put("哇哈哈", "face38.gif");
      emoticonFileByName.put("差得远呢", "face39.gif");
      emoticonFileByName.put("抽耳光", "face40.gif");
      emoticonFileByName.put("吵闹", "face41.gif");
      emoticonFileByName.put("得意", "face42.gif");
      emoticonFileByName.put("犯错", "face43.gif");
      emoticonFileByName.put("发嗲", "face44.gif");
      emoticonFileByName.put("尴尬", "face45.gif");
      emoticonFileByName.put("交给我吧", "face46.gif");
      emoticonFileByName.put("亲", "face47.gif");
      emoticonFileByName.put("奔泪", "face48.gif");
      emoticonFileByName.put("变脸色", "face49.gif");
      emoticonFileByName.put("路过", "face50.gif");
      emoticonFileByName.put("膜拜", "face51.gif");
      emoticonFileByName.put("怒吼", "face52.gif");
      emoticonFileByName.put("拍照", "face53.gif");
      emoticonFileByName.put("切", "face54.gif");
      emoticonFileByName.put("高兴", "face55.gif");
      emoticonFileByName.put("不倒翁", "face56.gif");
      emoticonFileByName.put("上火", "face57.gif");
      emoticonFileByName.put("必胜", "face58.gif");
      emoticonFileByName.put("不屑", "face59.gif");
      emoticonFileByName.put("抱枕", "face60.gif");
      emoticonFileByName.put("蹭", "face61.gif");
      emoticonFileByName.put("发奋", "face62.gif");
      emoticonFileByName.put("叹气", "face63.gif");
      emoticonFileByName.put("high", "face64.gif");
      emoticonFileByName.put("搞笑", "face65.gif");
      emoticonFileByName.put("喜欢", "face66.gif");
      emoticonFileByName.put("手足舞蹈", "face67.gif");
      emoticonFileByName.put("美好", "face68.gif");
      emoticonFileByName.put("无聊", "face69.gif");
      emoticonFileByName.put("yeah", "face70.gif");
      emoticonFileByName.put("晃", "face71.gif");
      emoticonFileByName.put("白羊座", "face73.gif");
      emoticonFileByName.put("茶", "face77.gif");
      emoticonFileByName.put("电脑", "face78.gif");
      emoticonFileByName.put("钢琴", "face79.gif");
      emoticonFileByName.put("叶子", "face80.gif");
      emoticonFileByName.put("档案", "face81.gif");
      emoticonFileByName.put("工作", "face82.gif");
      emoticonFileByName.put("帽子", "face83.gif");
      emoticonFileByName.put("房子", "face84.gif");
      emoticonFileByName.put("酒", "face85.gif");
      emoticonFileByName.put("脚印", "face86.gif");
      emoticonFileByName.put("唱歌", "face87.gif");
      emoticonFileByName.put("左抱抱", "face88.gif");
      emoticonFileByName.put("狮子座", "face89.gif");
      emoticonFileByName.put("巧克力", "face93.gif");
      emoticonFileByName.put("电视机", "face96.gif");
      emoticonFileByName.put("酒壶", "face97.gif");
      emoticonFileByName.put("打针", "face98.gif");
      emoticonFileByName.put("金牛", "face107.gif");
      emoticonFileByName.put("狮子", "face108.gif");
      emoticonFileByName.put("摩羯", "face109.gif");
      emoticonFileByName.put("水瓶", "face110.gif");
      emoticonFileByName.put("射手", "face111.gif");
      emoticonFileByName.put("双鱼", "face112.gif");
      emoticonFileByName.put("天蝎", "face113.gif");
      emoticonFileByName.put("龇牙", "face115.gif");
      emoticonFileByName.put("处女", "face116.gif");
      emoticonFileByName.put("奋斗", "face119.gif");
      emoticonFileByName.put("汗了", "face243.gif");
      // 鸭梨 gives pear_thumb.gif, the same stem as the pear_thumb drawable that emoticonResByName
      // returns for this name.
      emoticonFileByName.put("鸭梨", "pear_thumb.gif");
      emoticonFileByName.put("激动", "face122.gif");
      emoticonFileByName.put("紧张", "face123.gif");
      emoticonFileByName.put("好可怜", "face124.gif");
      emoticonFileByName.put("哭", "face125.gif");
      emoticonFileByName.put("瞄", "face126.gif");
      emoticonFileByName.put("疲劳", "face127.gif");
      emoticonFileByName.put("色咪咪", "face128.gif");
      emoticonFileByName.put("生病了", "face129.gif");
      emoticonFileByName.put("生气", "face130.gif");
      emoticonFileByName.put("帅爆", "face131.gif");
      emoticonFileByName.put("微笑", "face132.gif");
      emoticonFileByName.put("有钱", "face133.gif");
      emoticonFileByName.put("逗号", "face136.gif");
      emoticonFileByName.put("钻石", "face137.gif");
      emoticonFileByName.put("orz", "face139.gif");
      emoticonFileByName.put("洪水", "face140.gif");
      emoticonFileByName.put("揪耳朵", "face141.gif");
      emoticonFileByName.put("金牛座", "face142.gif");
      emoticonFileByName.put("欢欢", "face145.gif");
      emoticonFileByName.put("龙卷风", "face146.gif");
      emoticonFileByName.put("摩羯座", "face147.gif");
      emoticonFileByName.put("钻戒", "face152.gif");
      emoticonFileByName.put("右抱抱", "face154.gif");
      emoticonFileByName.put("热吻", "face155.gif");
      emoticonFileByName.put("闪电", "face156.gif");
      emoticonFileByName.put("哨子", "face157.gif");
      emoticonFileByName.put("水瓶座", "face161.gif");
      emoticonFileByName.put("星", "face162.gif");
      emoticonFileByName.put("ss", "face163.gif");
      emoticonFileByName.put("阳光", "face164.gif");
      emoticonFileByName.put("双鱼", "face166.gif");
      emoticonFileByName.put("双子", "face167.gif");
      emoticonFileByName.put("电话", "face168.gif");
      emoticonFileByName.put("叹号", "face169.gif");
      emoticonFileByName.put("天秤座", "face170.gif");
      emoticonFileByName.put("团圆月饼", "face171.gif");
      emoticonFileByName.put("花", "face172.gif");
      emoticonFileByName.put("问号", "face173.gif");
      emoticonFileByName.put("阴天", "face176.gif");
      emoticonFileByName.put("狂笑", "face177.gif");
      emoticonFileByName.put("不", "face209.gif");
      emoticonFileByName.put("不活了", "face210.gif");
      emoticonFileByName.put("眨眨眼", "face211.gif");
      emoticonFileByName.put("团", "face212.gif");
      emoticonFileByName.put("多问号", "face213.gif");
      emoticonFileByName.put("圆", "face214.gif");
      emoticonFileByName.put("杂技", "face215.gif");
      emoticonFileByName.put("眨眨眼", "face216.gif");
      // The three rating entries store drawable names with no extension at all. A value from here
      // cannot be used as a file name the same way as the .png and .gif values above.
      emoticonFileByName.put("星星", "composer_rating_small_icon_highlighted");
      emoticonFileByName.put("半星", "composer_rating_small_icon_half");
      emoticonFileByName.put("空星", "composer_rating_small_icon");
      // The traditional-script entries below store bare stems. Two spellings of one name can
      // therefore return different strings for the same image: 草泥马 gives d_shenshou.png, while 草泥馬
      // gives d_shenshou.
      emoticonFileByName.put("草泥馬", "d_shenshou");
      emoticonFileByName.put("挤眼", "d_jiyan");
      emoticonFileByName.put("最右", "d_zuiyou");
      emoticonFileByName.put("錢", "d_qian");
      emoticonFileByName.put("做鬼臉", "d_zuoguilian");
      emoticonFileByName.put("愛心傳遞", "l_aixinchuandi");
      emoticonFileByName.put("蠟燭", "o_lazhu");
      emoticonFileByName.put("綠絲帶", "o_lvsidai");
      emoticonFileByName.put("沙塵暴", "w_shachenbao");
      emoticonFileByName.put("熊貓", "d_xiongmao");
      // 給力 gives "f_geili", while 给力 gives "f_geili.png". Code that compares or joins these values
      // has to treat them as different strings.
      emoticonFileByName.put("給力", "f_geili");
      emoticonFileByName.put("神馬", "f_shenma");
      emoticonFileByName.put("浮雲", "w_fuyun");
      emoticonFileByName.put("照相機", "o_zhaoxiangji");
      emoticonFileByName.put("實習", "o_shixi");
      emoticonFileByName.put("頂", "d_ding");
      emoticonFileByName.put("傷心", "l_shangxin");
      emoticonFileByName.put("鐘", "o_zhong");
      emoticonFileByName.put("豬頭", "d_zhutou");
      emoticonFileByName.put("乾杯", "o_ganbei");
      emoticonFileByName.put("話筒", "o_huatong");
      emoticonFileByName.put("睡覺", "d_shuijiao");
      emoticonFileByName.put("吃驚", "d_chijing");
      emoticonFileByName.put("鄙視", "d_bishi");
      emoticonFileByName.put("親親", "d_qinqin");
      emoticonFileByName.put("怒罵", "d_numa");
      emoticonFileByName.put("太開心", "d_taikaixin");
      emoticonFileByName.put("懶得理你", "d_landelini");
      emoticonFileByName.put("打哈氣", "d_dahaqi");
      emoticonFileByName.put("贊", "h_zan");
      emoticonFileByName.put("來", "h_lai");
      emoticonFileByName.put("圍脖", "o_weibo");
      emoticonFileByName.put("溫暖帽子", "o_wennuanmaozi");
      emoticonFileByName.put("織", "f_zhi");
      emoticonFileByName.put("圍觀", "o_weiguan");
      emoticonFileByName.put("微風", "w_weifeng");
      emoticonFileByName.put("落葉", "w_luoye");
      emoticonFileByName.put("帥", "f_shuai");
      emoticonFileByName.put("禮物", "o_liwu");
      emoticonFileByName.put("愛你", "d_aini");
      emoticonFileByName.put("暈", "d_yun");
      emoticonFileByName.put("淚", "d_lei");
      emoticonFileByName.put("饞嘴", "d_chanzui");
      emoticonFileByName.put("閉嘴", "d_bizui");
      emoticonFileByName.put("噓", "d_xu");
      emoticonFileByName.put("怒罵", "d_numa");
      emoticonFileByName.put("奧特曼", "d_aoteman");
      emoticonFileByName.put("自行車", "o_zixingche");
      emoticonFileByName.put("可憐", "d_kelian");
      // 差得遠呢 gives "face39", while 差得远呢 gives "face39.gif". The bare stem does not say whether the
      // image in this block is a .gif or a .png.
      emoticonFileByName.put("差得遠呢", "face39");
      emoticonFileByName.put("葉子", "face80");
      emoticonFileByName.put("打臉", "d_dalian");
      emoticonFileByName.put("好愛哦", "lxh_haoaio");
      emoticonFileByName.put("偷樂", "lxh_toule");
      emoticonFileByName.put("淚流滿面", "lxh_leiliumanmian");
      emoticonFileByName.put("摳鼻屎", "lxh_koubishi");
      emoticonFileByName.put("求關注", "lxh_qiuguanzhu");
      emoticonFileByName.put("好喜歡", "lxh_haoxihuan");
      emoticonFileByName.put("崩潰", "lxh_bengkui");
      emoticonFileByName.put("震驚", "lxh_zhenjing");
      emoticonFileByName.put("別煩我", "lxh_biefanwo");
      emoticonFileByName.put("糾結", "lxh_jiujie");
      emoticonFileByName.put("給勁", "lxh_feijin");
      emoticonFileByName.put("瞧瞧", "lxh_qiaoqiao");
      emoticonFileByName.put("許願", "lxh_xuyuan");
      emoticonFileByName.put("有鴨梨", "lxh_youyali");
      emoticonFileByName.put("轉發", "lxh_zhuanfa");
      emoticonFileByName.put("雷鋒", "lxh_leifeng");
      emoticonFileByName.put("傑克遜", "lxh_jiekexun");
      emoticonFileByName.put("群體圍觀", "lxh_quntiweiguan");
      emoticonFileByName.put("推薦", "lxh_tuijian");
      emoticonFileByName.put("贊啊", "lxh_zana");
      emoticonFileByName.put("被電", "lxh_beidian");
      // This is the last put of the static initializer. The language orders class initialization
      // before any later use of the class, so a thread that touches the class afterwards sees
      // every entry written above.
      emoticonFileByName.put("霹靂", "lxh_pili");
   }
}
