{"videoappid":"va1001","videoid":"vid2002","ismandatory":1}
